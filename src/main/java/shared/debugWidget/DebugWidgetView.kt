/*
 * Draws a debug panel with Compose and turns every user action into a DebugWidgetEvent handed to
 * an event handler; none of these composables change state themselves. The stateful entry point
 * gets a DebugWidgetViewModel and gives it a weak reference to the current activity. It then
 * collects the state flow exposed on DebugWidgetViewModel and passes that state, with obtainEvent
 * as the handler, to the stateless overload. That overload draws a horizontally scrollable row of
 * four tabs and, below it, the body chosen by state.tab. In the remote config body each row shows
 * its override over the real value, marks invalid input in red and offers a per-row reset.
 */
package shared.debugWidget

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.lang.ref.WeakReference
import shared.SharedApp
import shared.compose.Spacer
import shared.compose.Switch
import shared.compose.clickableRipple
import shared.compose.getActivity

/**
 * Sample state with four rows covering the int, string, boolean and float types; the float row has
 * valid = false, so its field is drawn red. Events are ignored.
 */
@Composable
private fun Preview() {
    DebugWidgetView(
        state = DebugWidgetState(tab = 0, values = listOf(
            RemoteValueData(key = "keyInt", type = "int", value = "2", testValue = "2", defaultValue = null),
            RemoteValueData(key = "keyString", type = "string", value = "str", testValue = "str", defaultValue = "null"),
            RemoteValueData(key = "keyBoolean", type = "boolean", value = "true", testValue = "true", defaultValue = "false"),
            RemoteValueData(key = "keyFloat", type = "float", value = "4.2", testValue = "4.2", valid = false, defaultValue = null),
        ))
    ) { }
}

/**
 * Отображение экрана отладочного виджета.
 *
 * @param modifier модификатор для настройки макета.
 */
@Composable
fun DebugWidgetView(modifier: Modifier = Modifier) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so recomposition
    // reuses the same object rather than creating a new one.
    val viewModel: DebugWidgetViewModel = viewModel()
    val activity = getActivity()
    // remember with no keys runs the block only when this call first enters composition, so the
    // assignment is not repeated on every recomposition. The trailing true only gives remember
    // something to store. The reference is weak, so the view model does not keep the activity
    // reachable by itself.
    remember { viewModel.weakActivity = WeakReference(activity); true }
    // state is read from the DebugWidgetViewModel class itself, not from the viewModel instance.
    // collectAsState recomposes this tree on each new emission.
    DebugWidgetView(
        modifier = modifier,
        state = DebugWidgetViewModel.state.collectAsState().value,
        eventHandler = viewModel::obtainEvent
    )
}

/**
 * Отображение экрана отладочного виджета.
 *
 * @param modifier модификатор для настройки макета.
 * @param state состояние.
 * @param eventHandler обработчик событий.
 */
@Composable
fun DebugWidgetView(
    modifier: Modifier = Modifier,
    state: DebugWidgetState,
    eventHandler: (DebugWidgetEvent) -> Unit
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(ComposeColor.White.copy(alpha = 0.5f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(14.dp)

        // вкладки
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(12.dp)
            // remember(eventHandler) keeps each click lambda the same object while the handler
            // reference is unchanged. The index passed to TabChanged must match the state.tab
            // checks below: 0 is remote config, 1 is rate, 2 is onboard/paywall and 3 is other.
            CategoryItem("Remote Config", state.tab == 0, remember(eventHandler) { { eventHandler(DebugWidgetEvent.TabChanged(0)) } })
            Spacer(12.dp)
            CategoryItem("Экран оценки", state.tab == 1, remember(eventHandler) { { eventHandler(DebugWidgetEvent.TabChanged(1)) } })
            Spacer(12.dp)
            CategoryItem("Онборд-Пейвол", state.tab == 2, remember(eventHandler) { { eventHandler(DebugWidgetEvent.TabChanged(2)) } })
            Spacer(12.dp)
            CategoryItem("Прочее", state.tab == 3, remember(eventHandler) { { eventHandler(DebugWidgetEvent.TabChanged(3)) } })
            Spacer(12.dp)
        }

        Spacer(14.dp)

        // контент
        if (state.tab == 0) {
            RemoteConfigTab(state = state, eventHandler = eventHandler)
        }
        if (state.tab == 1) {
            RateTab(state = state, eventHandler = eventHandler)
        }
        if (state.tab == 2) {
            OnboardPaywallTab(state = state, eventHandler = eventHandler)
        }
        if (state.tab == 3) {
            OtherTab(state = state, eventHandler = eventHandler)
        }
    }
}

/**
 * Tab chip: the selected tab has a white background and the others gray; the text is black in both
 * cases.
 */
@Composable
private fun CategoryItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .height(40.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) ComposeColor.White else ComposeColor.Gray)
            .clickableRipple { onClick() }
            .padding(horizontal = 8.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, style = TextStyle(color = ComposeColor.Black))
    }
}

/**
 * Scrollable list of remote values. Each row reports edits and resets through events that carry
 * the row's position in state.values.
 */
@Composable
private fun RemoteConfigTab(
    modifier: Modifier = Modifier,
    state: DebugWidgetState,
    eventHandler: (DebugWidgetEvent) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn {
            // Items are not keyed, so rows are tracked by position, and events carry the index.
            itemsIndexed(state.values) { index, data ->
                RemoteValueItem(
                    data,
                    { newValue -> eventHandler(DebugWidgetEvent.RemoteValueChanged(index, newValue)) },
                    { eventHandler(DebugWidgetEvent.RemoteValueReset(index)) }
                )
            }

            // The spacer is a list item, so the bottom gap scrolls with the rows instead of
            // staying fixed below the list.
            item {
                Spacer(16.dp)
            }
        }
    }
}

/**
 * One editable remote value. A null testValue means no override is set: the key and type are drawn
 * at 0.6 alpha with normal weight. A non-null testValue makes the row bold and fully opaque.
 */
@Composable
internal fun RemoteValueItem(
    data: RemoteValueData,
    onNewValue: (String) -> Unit,
    onReset: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The style is recomputed whenever testValue changes. It is shared by the labels, the
        // field text and the reset button, so all of them turn bold together.
        val style = remember(data.testValue) { TextStyle(
            color = ComposeColor.Black,
            fontWeight = if (data.testValue == null) FontWeight.Normal else FontWeight.Bold
        ) }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Text(text = data.key, modifier = Modifier.alpha(if (data.testValue == null) 0.6f else 1.0f), style = style)
            Spacer(1.0f)
            Text(text = data.type, modifier = Modifier.alpha(if (data.testValue == null) 0.6f else 1.0f), style = style)
        }
        Spacer(8.dp)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Any type other than "boolean" gets a text field. The keyboard follows the type:
            // "int" and "long" get a numeric keyboard, "float" and "double" a decimal one, and any
            // other type the default.
            if (data.type != "boolean") {
                val value = data.testValue ?: data.value
                // The field is controlled: it always shows testValue ?: value, and each edit sends
                // the full new text to onNewValue. The text changes on screen only after the new
                // state comes back with an updated testValue. The background is light gray when
                // data.valid is true and red otherwise.
                BasicTextField(
                    value = value,
                    onValueChange = onNewValue,
                    modifier = Modifier.weight(1f),
                    textStyle = style,
                    keyboardOptions = KeyboardOptions(keyboardType = when (data.type) {
                        "int", "long" -> KeyboardType.Number
                        "float", "double" -> KeyboardType.Decimal
                        else -> KeyboardType.Unspecified
                    }),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .height(35.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .background(if (data.valid) ComposeColor(0xFFF0F0F0) else ComposeColor(0xFFFF8F8F))
                                .padding(horizontal = 16.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            innerTextField()
                        }
                    }
                )
            }
            else {
                // boolean
                val value = remember(data) {
                    (data.testValue ?: data.value).lowercase().trim().let { it == "true" || it == "1" }
                }
                // The checked value comes from testValue ?: value, lowercased and trimmed, and
                // counts as on only for "true" or "1". For example, " TRUE " turns the switch on
                // and "yes" turns it off. Toggling sends the string "true" or "false".
                Switch(
                    modifier = Modifier.size(60.dp, 35.dp),
                    checked = value,
                    onCheckedChange = remember(onNewValue) { { n -> onNewValue(if (n) "true" else "false") } }
                )
                Spacer(1.0f)
            }
            Spacer(8.dp)
            // Reset uses the row style, so it is bold while an override exists. It calls onReset,
            // which RemoteConfigTab maps to RemoteValueReset with this row's index.
            Button(text = "Сброс", style = style, onClick = remember(onReset) { { onReset() } })
        }
    }
}

/**
 * Rate tab: a single button that emits ShowRate.
 */
@Composable
private fun RateTab(
    modifier: Modifier = Modifier,
    state: DebugWidgetState,
    eventHandler: (DebugWidgetEvent) -> Unit
) {
    Column(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Button(
            text = "Показать экран оценки",
            onClick = remember(eventHandler) { { eventHandler(DebugWidgetEvent.ShowRate) } }
        )
        Spacer(8.dp)
    }
}

/**
 * Onboard/paywall tab: two buttons that emit ShowOnboard and ShowPaywall.
 */
@Composable
private fun OnboardPaywallTab(
    modifier: Modifier = Modifier,
    state: DebugWidgetState,
    eventHandler: (DebugWidgetEvent) -> Unit
) {
    Column(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Button(text = "Показать онборд", onClick = remember(eventHandler) { { 
            eventHandler(DebugWidgetEvent.ShowOnboard) 
        } })
        Spacer(8.dp)
        Button(text = "Показать пейвол", onClick = remember(eventHandler) { { 
            eventHandler(DebugWidgetEvent.ShowPaywall) 
        } })
        Spacer(30.dp)
    }
}

/**
 * Shows SharedApp.appParams as text, one parameter per paragraph, inside a vertically scrollable
 * column.
 */
@Composable
private fun OtherTab(
    modifier: Modifier = Modifier,
    state: DebugWidgetState,
    eventHandler: (DebugWidgetEvent) -> Unit
) {
    Column(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The text is recomputed only when the appParams value changes. For a toString like
        // "P(a=1, b=2)", the first step gives "P(a=1\n\n    b=2)", the second turns the first "("
        // into ":" plus a break, and dropLast removes the final ")". The result is "P:\n\n
        // a=1\n\n    b=2". Any ", " inside a value is split as well.
        val values = remember(SharedApp.appParams) {
            SharedApp.appParams.toString()
                .replace(", ", "\n\n    ")
                .replaceFirst("(", ":\n\n    ")
                .dropLast(1)
        }
        Text(values, modifier = Modifier.padding(vertical = 4.dp))

        Spacer(30.dp)
    }
}

/**
 * Local pill button with the same height, corners and gray background as the text field box. When
 * style is null, Text uses its default style.
 */
@Composable
private fun Button(
    modifier: Modifier = Modifier,
    text: String, 
    style: TextStyle? = null,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .height(35.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(ComposeColor(0xFFF0F0F0))
            .clickableRipple { onClick() }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        if (style != null) Text(text = text, style = style)
        else Text(text = text)
    }
}
