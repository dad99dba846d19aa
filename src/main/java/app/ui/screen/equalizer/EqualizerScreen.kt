/*
 * Builds the equalizer panel: a header with an on/off switch, a title and a close button, one
 * vertical slider per band, and buttons to load and save presets. The public entry point ties a
 * view model to the screen, reads its state flow and passes its handleEvent as the callback. The
 * stateless overload only draws the given EqualizerScreenState and turns each user action into an
 * EqualizerScreenEvent. Band levels are mirrored (1 - value) on the way into each slider and again
 * on the way out, so the model and the sliders stay consistent.
 */
package app.ui.screen.equalizer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.views.GrayNeumorphButton
import java.lang.ref.WeakReference
import shared.compose.CutShape
import shared.compose.SliderBarVertical
import shared.compose.Spacer
import shared.compose.Switch
import shared.compose.getActivity

@Preview
@Composable
private fun Preview() {
    // With five levels in the state, five band bars are drawn; no onEvent is passed, so any
    // interaction does nothing.
    EqualizerScreen(
        state = EqualizerScreenState(
            enabled = true,
            bandsLevels = listOf(0.4f, 1f, 0.5f, 0f, 0.7f)
        )
    )
}

@Composable
fun EqualizerScreen(
    modifier: Modifier = Modifier,
    model: EqualizerScreenViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Keyed on the context, so the activity is looked up and stored again only when the context
    // changes; the true result only gives remember a value. If no activity is found, weakActivity
    // keeps its earlier value.
    remember(context) {
        val activity = context.getActivity()
        if (activity != null)
            model.weakActivity = WeakReference(activity)
        true
    }
    // Each new state from the model recomposes the stateless screen below.
    val state by model.state.collectAsState()

    EqualizerScreen(
        modifier = modifier,
        state = state,
        onEvent = model::handleEvent
    )
}

/**
 * Reads only from state and reports actions only through onEvent; with a null onEvent every
 * control still draws but no event is sent.
 */
@Composable
fun EqualizerScreen(
    modifier: Modifier = Modifier,
    state: EqualizerScreenState,
    onEvent: ((event: EqualizerScreenEvent) -> Unit)? = null,
) {
    // The outer modifier gets a dark rounded background, and the middle band row takes all height
    // left over by the two fixed 54.dp rows.
    Column(
        modifier = modifier.background(Color(0xFF2F343A), shape = RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        //region brow
        Row(
            modifier = Modifier.height(54.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(width = 70.dp, height = 54.dp),
                contentAlignment = Alignment.Center
            ) {
                BlueSwitch(
                    checked = state.enabled,
                    modifier = Modifier.size(width = 42.dp, height = 26.dp),
                    onCheckedChange = { onEvent?.invoke(EqualizerScreenEvent.EnabledChanged(it)) }
                )
            }

            Text(
                text = stringResource(id = app.R.string.equalizer),
                color = Color.White,
                fontSize = 18.sp,
                modifier = Modifier.weight(1F)
            )

            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clickable { onEvent?.invoke(EqualizerScreenEvent.ClosePressed) },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Rounded.Close,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
        //endregion brow
        Row(
            modifier = Modifier.weight(1F),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One bar per entry, in list order, so an empty list leaves the middle row empty; i is
            // captured per bar so each callback reports its own band index.
            for (i in 0 until state.bandsLevels.size) {
                // A stored level of 0.4 is shown as progress 0.6; if the slider then reports 0.25,
                // the event carries 1 - 0.25 = 0.75 for band i.
                BandBar(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(0.9F),
                    level = 1f - state.bandsLevels[i],
                    onLevelChange = { onEvent?.invoke(EqualizerScreenEvent.BandLevelChanged(i, 1f - it)) }
                )
            }
        }

        // Two buttons of equal weight with 10.dp gaps at both edges and between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(10.dp)
            GrayNeumorphButton(
                modifier = Modifier
                    .weight(1F)
                    .fillMaxHeight(),
                onClick = { onEvent?.invoke(EqualizerScreenEvent.LoadPresetPressed) },
                text = stringResource(id = app.R.string.load_preset)
            )
            Spacer(10.dp)

            GrayNeumorphButton(
                modifier = Modifier
                    .weight(1F)
                    .fillMaxHeight(),
                onClick = { onEvent?.invoke(EqualizerScreenEvent.SavePresetPressed) },
                text = stringResource(id = app.R.string.save_preset)
            )
            Spacer(10.dp)
        }
        Spacer(10.dp)
    }
}


//region components
@Composable
private fun BandBar(
    modifier: Modifier = Modifier,
    level: Float,
    onLevelChange: (newLevel: Float) -> Unit
) {
    // The track stacks two images of the same size: a full background and a foreground clipped by
    // a shape built from the current level, so the visible part of the foreground follows the
    // slider.
    SliderBarVertical(
        modifier = modifier,
        progress = level,
        onProgressChange = onLevelChange,
        track = {
            Image(
                painter = painterResource(app.R.drawable.theme1_eq_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.17F)
                    .fillMaxHeight(0.9F),
                contentScale = ContentScale.FillBounds,
            )
            val shape = remember(level) { CutShape(level, 1f, true) }
            Image(
                painter = painterResource(app.R.drawable.theme1_eq_fg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(0.17F)
                    .fillMaxHeight(0.9F)
                    .clip(shape),
                contentScale = ContentScale.FillBounds,
            )
        },
        thumb = ComposableSingletonsEqualizerScreen.thumb
    )
}

@Composable
private fun BlueSwitch(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    // No key is given, so the gradient is created once and kept for as long as this switch stays
    // in the composition.
    val bgBrush = remember {
        Brush.linearGradient(listOf(Color(0xFF0F9BEE), Color(0xFF0172BE)))
    }

    // The track is redrawn from checked: the blue gradient when on, flat gray when off. The
    // 1000.dp radius is far larger than the 26.dp height, and rounded corners are limited to half
    // the size, so both tracks come out as full pills.
    Switch(
        modifier = modifier,
        checked = checked,
        onCheckedChange = onCheckedChange,
        track = {
            if (checked)
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(bgBrush, RoundedCornerShape(1000.dp)))
            else
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFB3B3B3), RoundedCornerShape(1000.dp)))
        },
        knob = ComposableSingletonsEqualizerScreen.knob
    )
}
//endregion components
