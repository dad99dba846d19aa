/*
 * Shows a panel for picking a saved preset: a title row with a close button, a scrollable list of
 * presets with a radio mark on the selected one, and a bottom row with Delete and Load buttons.
 * The first public overload gets its view model from Hilt, gives it a weak reference to the
 * hosting activity, collects its state flow and passes that state to the second overload. The
 * second overload only draws the given state and turns each tap into a PresetsScreenEvent for the
 * optional handler, so it can also be driven with hand-made state, as Preview does.
 */
package app.ui.screen.presets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import app.R
import app.data.db.presets.entity.PresetData
import app.ui.views.GrayNeumorphButton

import java.lang.ref.WeakReference

import shared.compose.Spacer
import shared.compose.advancedShadow
import shared.compose.getActivity

@Composable
private fun Preview() {
    // Preset ids are set to their list positions 0 to 3. With selectedPresetId = 1 the second row
    // is marked, and its id of 1 is above zero, so both bottom buttons are shown as enabled.
    val presets = listOf(
        PresetData("preview preset 1", ""),
        PresetData("preview preset 2", ""),
        PresetData("preview preset 3", ""),
        PresetData("preview preset 4", ""),
    )
    presets.forEachIndexed { index, presetData ->
        presetData.id = index.toLong()
    }
    PresetsScreen(
        Modifier,
        PresetsScreenState(
            presets = presets,
            selectedPresetId = 1
        )
    )
}

@Composable
fun PresetsScreen(
    modifier: Modifier = Modifier,
    model: PresetsScreenViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Hand the hosting activity to the view model once per context
    remember(context) {
        // If no activity can be found from the context, weakActivity is left as it was.
        context.getActivity()?.let {
            model.weakActivity = WeakReference(it)
        }
        // The value true is never read; remember is used only so this block runs again just when
        // the context changes, not on every recomposition.
        true
    }
    // Recomposes the screen each time the view model publishes a new state.
    val state by model.state.collectAsState()
    PresetsScreen(
        modifier = modifier,
        state = state,
        eventHandler = model::handleEvent,
    )
}

/**
 * Stateless overload: with a null eventHandler, taps do nothing, so the screen can be drawn
 * without a view model.
 */
@Composable
fun PresetsScreen(
    modifier: Modifier = Modifier,
    state: PresetsScreenState,
    eventHandler: ((PresetsScreenEvent) -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .background(Color(0xFF2F343A), RoundedCornerShape(20.dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(16.dp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Spacer(20.dp)
            Text(
                stringResource(R.string.presets),
                Modifier.weight(1f), Color(0xFF7F8489), fontSize = 24.sp, fontWeight = FontWeight.Light
            )
            // The two shadows sit at opposite offsets, one dark and one light, which gives the
            // round button a raised look; the 1000dp corner radius makes the shadows round on this
            // 35dp box.
            Box(
                modifier = Modifier
                    .size(35.dp)
                    .advancedShadow(
                        shadowBlurRadius = 20.dp,
                        cornersRadius = 1000.dp,
                        offsetY = 6.dp,
                        offsetX = 6.dp,
                        color = Color(0xFF1F2427),
                    )
                    .advancedShadow(
                        shadowBlurRadius = 20.dp,
                        cornersRadius = 1000.dp,
                        offsetY = (-6).dp,
                        offsetX = (-6).dp,
                        color = Color(0xFF485057),
                        alpha = 0.7f,
                    )
                    .clickable(
                        onClick = {
                            eventHandler?.invoke(PresetsScreenEvent.ClosePressed)
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Box children are drawn in order, so the close icon is painted on top of the
                // button image.
                Image(
                    painter = painterResource(id = R.drawable.theme1_button),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = null,
                    tint = Color(0xFF7F8489),
                )
            }
            Spacer(20.dp)
        }
        // weight(1f) lets the list take whatever height is left between the title row and the
        // bottom button row.
        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            item {
                Spacer(20.dp)
            }
            // Rows are built by position, and the tap sends that position in PresetPressed, not
            // the preset's id.
            items(state.presets.size) { index ->
                val presetData = state.presets[index]
                GrayNeumorphButton(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    onClick = {
                        eventHandler?.invoke(PresetsScreenEvent.PresetPressed(index))
                    },
                    10.dp,
                ) {
                    Text(
                        presetData.name,
                        Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 20.dp)
                            .alpha(if (presetData.id < 0) 0.7f else 1f),
                        Color.White,
                        fontSize = 16.sp,
                        fontWeight = if (presetData.id < 0) FontWeight.Light else FontWeight.Normal,
                    )
                    RadioButton(
                        selected = state.selectedPresetId == index,
                        onClick = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 20.dp),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = Color(0xFF0F9BEE),
                            unselectedColor = Color(0xFF484D52),
                        ),
                    )
                }
                Spacer(6.dp)
            }
            item {
                Spacer(100.dp)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(20.dp)
            // selectedPresetId is used as a position in state.presets, so when it is not null it
            // must be a valid index into that list.
            val selectedPreset = state.selectedPresetId?.let { state.presets[it] }
            val isPresetSelected = selectedPreset != null
            // Only ids above zero can be deleted. For example, a selected preset with id 0 or -1
            // can still be loaded, but Delete is drawn at 0.4 alpha.
            val isPresetDeletable = selectedPreset != null && selectedPreset.id > 0
            GrayNeumorphButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .alpha(if (isPresetDeletable) 1f else 0.4f),
                onClick = {
                    if (isPresetDeletable) {
                        eventHandler?.invoke(PresetsScreenEvent.DeletePresetPressed)
                    }
                },
                text = stringResource(R.string.delete)
            )
            Spacer(20.dp)
            GrayNeumorphButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .alpha(if (isPresetSelected) 1f else 0.4f),
                onClick = {
                    if (isPresetSelected) {
                        eventHandler?.invoke(PresetsScreenEvent.LoadPresetPressed)
                    }
                },
                text = stringResource(R.string.load)
            )
            Spacer(20.dp)
        }
        Spacer(20.dp)
    }
}
