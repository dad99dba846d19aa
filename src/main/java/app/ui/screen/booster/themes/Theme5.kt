/*
 * Builds the fifth visual theme of the booster screen by passing slot lambdas into
 * BoosterScreenThemeBase, which gets a background, top and bottom buttons, a visualizer and a knob
 * from this code. The buttons get a raised look from two opposite offset shadows, one dark and one
 * light. The visualizer stacks three blurred copies of a bar image, each clipped to a cut shape
 * driven by state.visualizerLevel. The knob maps state.level from -1..1 onto a rotation, an arc
 * fill, eleven indicator dots and a 0..200 readout. Knob drags leave this code only as
 * BoosterScreenEvent.LevelChanged through the supplied handler.
 */
package app.ui.screen.booster.themes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.R
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState
import app.ui.screen.booster.BoosterScreenThemeBase

import shared.compose.ArcProgressBar
import shared.compose.CutShape
import shared.compose.RotatingKnob
import shared.compose.advancedShadow
import shared.compose.clickableRipple
import shared.compose.pxToDp

/**
 * Renders the theme with a default BoosterScreenState and an event handler that ignores every
 * event.
 */
@Composable
private fun PreviewTheme5() {
    BoosterScreenTheme5(
        state = BoosterScreenState()
    ) {}
}

@Composable
fun BoosterScreenTheme5(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: (BoosterScreenEvent) -> Unit
) {
    // Each lambda maps the base's positional parameters onto the named parameters of a theme
    // composable, and the visualizer slot reads only visualizerLevel from the state.
    BoosterScreenThemeBase(
        modifier = modifier,
        state = state,
        textColor = Color.White,
        visualizer = { m, s, active ->
            Theme5Visualizer(modifier = m, cutFraction = s.visualizerLevel, active = active)
        },
        bg = { m -> Theme5Bg(modifier = m) },
        topButton = { m, res, onClick ->
            Theme5TopButton(
                modifier = m,
                iconRes = res,
                onClick = onClick
            )
        },
        bottomButton = { m, name, selected, onClick ->
            Theme5BottomButton(
                modifier = m,
                text = name,
                selected = selected,
                onClick = onClick
            )
        },
        knob = { m, s, handler ->
            Theme5Knob(
                modifier = m,
                state = s,
                eventHandler = handler
            )
        },
        eventHandler = eventHandler,
    )
}

@Composable
fun Theme5Bg(modifier: Modifier = Modifier) {
    // With no key, remember builds the gradient once and reuses it on every recomposition.
    val bgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(Color(0xFF353A40), Color(0xFF16171B))
        )
    }

    Box(
        modifier = modifier
            .background(bgBrush)
    )
}

@Composable
fun Theme5TopButton(modifier: Modifier = Modifier, iconRes: Int, onClick: () -> Unit) {
    // The shadows come before clip in the chain, so the circular clip cuts off neither of them,
    // while clickableRipple comes after it and keeps the ripple inside the circle. A cornersRadius
    // of 1000.dp rounds the shadow fully for any realistic button size.
    Box(
        modifier = modifier
            .advancedShadow(
                shadowBlurRadius = 20.dp,
                offsetX = 6.dp,
                offsetY = 6.dp,
                cornersRadius = 1000.dp,
                color = Color(0xFF1F2427)
            )
            .advancedShadow(
                shadowBlurRadius = 20.dp,
                offsetX = (-6).dp,
                offsetY = (-6).dp,
                cornersRadius = 1000.dp,
                color = Color(0xFF485057),
                alpha = 0.7f
            )
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The base image fills the whole circle, and the icon is drawn on top of it at its own
        // size, centred by the Box.
        Image(
            painterResource(R.drawable.theme1_button),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )
        Image(
            painterResource(iconRes),
            contentDescription = null,
        )
    }
}

@Composable
fun Theme5BottomButton(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Uses the same two-shadow scheme as Theme5TopButton, with darker colours and partial alpha on
    // both shadows.
    Box(
        modifier = modifier
            .advancedShadow(
                shadowBlurRadius = 20.dp,
                offsetX = 6.dp,
                offsetY = 6.dp,
                cornersRadius = 1000.dp,
                color = Color(0xFF101012),
                alpha = 0.75f
            )
            .advancedShadow(
                shadowBlurRadius = 20.dp,
                offsetX = (-6).dp,
                offsetY = (-6).dp,
                cornersRadius = 1000.dp,
                color = Color(0xFF262E32),
                alpha = 0.7f
            )
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The drawable and the text colour both switch on selected, so a selected button shows its
        // selected drawable with white text.
        Image(
            painter = painterResource(
                if (selected) R.drawable.theme5_bottom_button_selected
                else R.drawable.theme5_bottom_button
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        Text(
            text = text,
            color = if (selected) Color.White
            else Color(0xFF7F8489),
            fontSize = 20.sp
        )
    }
}

/**
 * Draws a 6.dp dot, and only the active variant adds an unoffset purple shadow that reads as a
 * glow.
 */
@Composable
private fun IndicatorLine(selected: Boolean) {
    if (!selected) {
        Image(
            painterResource(R.drawable.theme5_indicator),
            contentDescription = null,
            modifier = Modifier.size(6.dp)
        )
    } else {
        Image(
            painterResource(R.drawable.theme5_indicator_active),
            contentDescription = null,
            modifier = Modifier
                .size(6.dp)
                .advancedShadow(
                    shadowBlurRadius = 7.dp,
                    cornersRadius = 1000.dp,
                    color = Color(0xFFC28DEF)
                )
        )
    }
}

/**
 * The three layers share one drawable and one cut, blurred at 30, 10 and 5 dp from back to front,
 * and only the front layer is left untinted so that it shows the drawable's own colours. The whole
 * Box is mirrored with scale(-1, 1).
 */
@Composable
fun Theme5Visualizer(
    modifier: Modifier = Modifier,
    cutFraction: Float,
    active: Boolean
) {
    // Keyed on cutFraction, so each shape is rebuilt only when the level changes, for example
    // cutFraction 0.3 gives CutShape(0.7f, 1f, true).
    val normalShape = remember(cutFraction) { CutShape(1f - cutFraction, 1f, true) }
    val mediumShape = remember(cutFraction) { CutShape(1f - cutFraction, 1f, true) }
    val tightShape = remember(cutFraction) { CutShape(1f - cutFraction, 1f, true) }
    // Mirrored horizontally so the bar grows from the end side
    Box(
        modifier = modifier
            .scale(-1f, 1f),
        contentAlignment = Alignment.TopStart
    ) {
        // Clip comes after blur in the chain, so the image is cut to the shape first and then
        // softened. Unbounded edge treatment lets the glow spread past the layer bounds.
        Image(
            painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(30.dp, BlurredEdgeTreatment.Unbounded)
                .clip(normalShape),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color(0xFF8628E0)),
            alignment = Alignment.CenterEnd,
        )
        Image(
            painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(10.dp, BlurredEdgeTreatment.Unbounded)
                .clip(mediumShape),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color(0xFF8628E0)),
            alignment = Alignment.CenterEnd,
        )
        Image(
            painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(5.dp, BlurredEdgeTreatment.Unbounded)
                .clip(tightShape),
            contentScale = ContentScale.FillBounds,
            alignment = Alignment.CenterEnd,
        )
    }
}

@Composable
fun Theme5Knob(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: ((BoosterScreenEvent) -> Unit)?
) {
    // Level -1..1 shown as 0..200
    val level = remember(state.level) { (state.level * 100f + 100).toInt() }
    // Both ranges are symmetric, which the rotation formula further down relies on.
    val levelRange = remember { -1f..1f }
    val rotationRange = remember { -155f..155f }
    // Normalises the level to 0..1, so level 0.5 gives (0.5 + 1) / 2 = 0.75.
    val mappedLevel = remember(state.level) {
        (state.level - levelRange.start) /
                (levelRange.endInclusive - levelRange.start)
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painterResource(R.drawable.theme5_knob_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .aspectRatio(1f)
                .advancedShadow(
                    shadowBlurRadius = 50.dp,
                    offsetX = 16.dp,
                    offsetY = 16.dp,
                    cornersRadius = 1000.dp,
                    color = Color(0xFF141415)
                )
                .advancedShadow(
                    shadowBlurRadius = 50.dp,
                    offsetX = (-16).dp,
                    offsetY = (-16).dp,
                    cornersRadius = 1000.dp,
                    color = Color(0xFF485057),
                    alpha = 0.7f
                )
        )

        // Holds the measured height of the full-size knob area. It is 0 on the first frame, so the
        // arc width and the marker size start at zero and grow once layout reports a size and
        // triggers recomposition.
        var knobWidthPx by remember { mutableFloatStateOf(0f) }
        val mod1 = Modifier
            .fillMaxSize()
            .aspectRatio(1f)
            .onGloballyPositioned { coordinates ->
                knobWidthPx = coordinates.size.height.toFloat()
            }
        // RotatingKnob gets empty content and is used for its drag handling, which sends each new
        // value as LevelChanged. With a null handler the change is dropped and the displayed level
        // does not move.
        RotatingKnob(
            modifier = mod1,
            anglesLimit = rotationRange,
            valueRange = -1f..1f,
            value = state.level,
            onValueChange = {
                eventHandler?.invoke(BoosterScreenEvent.LevelChanged(it))
            },
        ) {
        }

        val progressBrush = remember {
            Brush.linearGradient(
                listOf(Color(0xFF6A19D8), Color(0xFF8E2DE2))
            )
        }

        // The arc stroke is 12.4% of the measured knob size, so 400px gives 49.6px.
        val arcBarWidth = remember(knobWidthPx) { knobWidthPx * 0.124f }

        // The arc receives the normalised 0..1 level together with the ±155 degree range and a
        // start angle of -90.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(0.66f)
                .aspectRatio(1f),
            progress = mappedLevel,
            range = rotationRange,
            startAngle = -90f,
            stroke = Stroke(arcBarWidth, cap = StrokeCap.Round),
            brush = progressBrush,
        )

        // Because the range is symmetric, both branches reduce to level × 155, so level -0.4 gives
        // -62 degrees.
        val rotation = remember(state.level, rotationRange.endInclusive) {
            if (state.level > 0) state.level * rotationRange.endInclusive else state.level * -rotationRange.start
        }
        // The marker is 85% of the arc width, truncated to whole pixels before pxToDp converts it.
        val knobSizePx = remember(arcBarWidth) { (arcBarWidth * 0.85f).toInt() }
        // TopCenter alignment pins the marker to the top edge of this 64% box, so rotating the box
        // carries the marker around the dial.
        Box(
            modifier = Modifier
                .fillMaxSize(0.64f)
                .rotate(rotation),
            contentAlignment = Alignment.TopCenter,
        ) {
            Image(
                painterResource(R.drawable.theme5_knob),
                contentDescription = null,
                modifier = Modifier.size(pxToDp(px = knobSizePx))
            )
        }

        // Counts how many dots are lit, so mappedLevel 0 lights 1, 0.75 lights 8, and 1.0 lights
        // all 11.
        val filledIndicators = remember(mappedLevel) { (mappedLevel * 10).toInt() + 1 }
        // (0..10).count() is 11, so the dots sit 310 / 10 = 31 degrees apart: index 0 at -155,
        // index 5 at 0 and index 10 at 155.
        repeat((0..10).count()) { index ->
            val ang = rotationRange.start + (rotationRange.endInclusive - rotationRange.start) / ((0..10).count() - 1) * index
            Box(
                modifier = Modifier
                    .fillMaxSize(0.55f)
                    .rotate(ang),
                contentAlignment = Alignment.TopCenter
            ) {
                // Dot index is lit when its 1-based position is within filledIndicators.
                IndicatorLine(filledIndicators >= (index + 1))
            }
        }

        // Shows level, which is truncated with toInt, so level -0.333 gives 66.667 and displays
        // 66.
        Text(
            text = level.toString(),
            color = Color.White,
            fontSize = 30.sp
        )
    }
}
