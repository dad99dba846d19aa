/*
 * Draws the save-preset dialog in Compose: a header with a title and a close button, a single-line
 * name field with a placeholder, and Cancel and Save buttons. The first overload gets its view
 * model from Hilt and gives it a weak reference to the host activity. It then collects the model's
 * state and passes that state, with the model's handleEvent, to the second overload. The second
 * overload only draws the state it is given and reports each user action as a
 * SavePresetScreenEvent through the optional handler. The field is controlled, so typed text shows
 * only once the handler leads to a new state.
 */
package app.ui.screen.savePreset

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.R
import app.ui.views.GrayNeumorphButton
import java.lang.ref.WeakReference
import shared.compose.advancedShadow
import shared.compose.getActivity
import shared.compose.Spacer

@Preview
@Composable
private fun Preview() {
    // No eventHandler is passed, so every eventHandler?.invoke is skipped; typing and taps change
    // nothing here.
    SavePresetScreen(
        state = SavePresetScreenState(newPresetName = "kek")
    )
}

@Composable
fun SavePresetScreen(
    modifier: Modifier = Modifier,
    model: SavePresetScreenViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Keyed on context, this block runs on first composition and again only when LocalContext
    // changes, not on every recomposition. When getActivity returns null, weakActivity is left as
    // it was. The weak reference lets the activity be collected even though a view model can
    // outlive it.
    remember(key1 = context) {
        val activity = context.getActivity()
        if (activity != null) {
            model.weakActivity = WeakReference(activity)
        }
    }

    // collectAsState recomposes this function for each new state value; the delegate reads the
    // latest one.
    val state by model.state.collectAsState()
    SavePresetScreen(
        modifier = modifier,
        state = state,
        eventHandler = model::handleEvent,
    )
}

@Composable
fun SavePresetScreen(
    modifier: Modifier = Modifier,
    state: SavePresetScreenState,
    eventHandler: ((SavePresetScreenEvent) -> Unit)? = null
) {
    // The caller's modifier comes before background, so any padding or size it sets applies
    // outside the rounded 20 dp background.
    Column(
        modifier = modifier.background(
            color = Color(0xFF2F343A),
            shape = RoundedCornerShape(20.dp)
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        16.dp.Spacer()
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            20.dp.Spacer()
            // weight(1f) gives the title all width left after the spacers and the 35 dp box, which
            // pushes the close button to the right edge.
            Text(
                text = stringResource(R.string.new_preset),
                modifier = Modifier.weight(1f),
                color = Color(0xFF7F8489),
                fontWeight = FontWeight.Light,
                fontSize = 24.sp,
            )
            // Two stacked shadows, a dark one offset down-right and a lighter one offset up-left,
            // give the raised look. Taps anywhere on the 35 dp box send ClosePressed.
            Box(
                modifier = Modifier
                    .size(35.dp)
                    .advancedShadow(
                        color = Color(0xFF1F2427),
                        shadowBlurRadius = 1000.dp,
                        cornersRadius = 20.dp,
                        offsetX = 6.dp,
                        offsetY = 6.dp
                    )
                    .advancedShadow(
                        color = Color(0xFF485057),
                        alpha = 0.7f,
                        shadowBlurRadius = 1000.dp,
                        cornersRadius = 20.dp,
                        offsetX = (-6).dp,
                        offsetY = (-6).dp
                    )
                    .clickable {
                        eventHandler?.invoke(SavePresetScreenEvent.ClosePressed)
                    },
                contentAlignment = Alignment.Center
            ) {
                // Box draws children in order, so the close icon sits on top of the button image.
                Image(
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(id = R.drawable.theme1_button),
                    contentDescription = null
                )
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = null,
                    tint = Color(0xFF7F8489)
                )
            }
            20.dp.Spacer()
        }
        20.dp.Spacer()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(60.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Each shadow is offset by 10.dp / 3, about 3.33 dp, per axis. FillBounds stretches
            // the drawable to the full width and 60 dp height, ignoring its aspect ratio.
            Image(
                modifier = Modifier
                    .fillMaxSize()
                    .advancedShadow(
                        color = Color(0xFF1F2427),
                        shadowBlurRadius = 20.dp,
                        cornersRadius = 10.dp,
                        offsetX = 10.dp / 3,
                        offsetY = 10.dp / 3
                    )
                    .advancedShadow(
                        color = Color(0xFF485057),
                        alpha = 0.7f,
                        shadowBlurRadius = 20.dp,
                        cornersRadius = 10.dp,
                        offsetX = (-10).dp / 3,
                        offsetY = (-10).dp / 3
                    ),
                painter = painterResource(id = R.drawable.theme1_rect_button),
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
            // remember keeps one FocusRequester across recompositions, so the instance the effect
            // below uses is the one attached to the field.
            val focusRequester = remember { FocusRequester() }
            // Within the 60 dp box, 18 dp of vertical padding leaves 24 dp for the 18 sp line.
            // Each edit is only reported as PresetNameChanged; the field always shows
            // state.newPresetName.
            BasicTextField(
                value = state.newPresetName,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp, vertical = 18.dp)
                    .focusRequester(focusRequester),
                onValueChange = { value ->
                    eventHandler?.invoke(SavePresetScreenEvent.PresetNameChanged(value))
                },
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 18.sp
                ),
                singleLine = true,
                cursorBrush = SolidColor(Color(0xFF0F9BEE))
            )
            // Keyed on Unit, this runs once when the field enters composition and after the
            // focusRequester modifier is attached, so focus moves to the field when the dialog
            // opens.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
            // isBlank also matches a name of only spaces, so such a name still shows the
            // placeholder. The placeholder is declared after the field, so it draws on top. Its 20
            // dp start padding matches the field's horizontal padding so both texts line up.
            if (state.newPresetName.isBlank()) {
                Text(
                    text = state.newPresetNamePlaceholder,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 20.dp)
                        .alpha(0.5f),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
        20.dp.Spacer()
        // Each button has weight 1f, so the two buttons split the width left after the three 20 dp
        // spacers equally.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            20.dp.Spacer()
            GrayNeumorphButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                onClick = {
                    eventHandler?.invoke(SavePresetScreenEvent.CancelPressed)
                },
                text = stringResource(R.string.cancel)
            )
            20.dp.Spacer()
            // Save is never disabled, even for a blank name; it always sends SavePresetPressed and
            // leaves any checks to the handler.
            GrayNeumorphButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                onClick = {
                    eventHandler?.invoke(SavePresetScreenEvent.SavePresetPressed)
                },
                text = stringResource(R.string.save)
            )
            20.dp.Spacer()
        }
        20.dp.Spacer()
    }
}
