/*
 * Draws the booster screen's dark theme by handing theme-specific slot composables to
 * BoosterScreenThemeBase, which decides where each slot goes and calls it with a modifier, data
 * and click callbacks. The background, top and bottom buttons, visualizer and knob each render
 * only what they are given. The knob turns state.level, expected in -1..1, into a 0..1 fraction, a
 * count of lit ticks, an arc, a needle angle and a 0..200 readout. Turning the knob only emits
 * LevelChanged through the handler, and every drawn value comes from state.level, so the dial
 * moves only when the caller passes an updated state.
 */
package app.ui.screen.booster.themes

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.R
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState
import app.ui.screen.booster.BoosterScreenThemeBase

import shared.compose.ArcProgressBar
import shared.compose.Rect
import shared.compose.RotatingKnob
import shared.compose.CutShape
import shared.compose.advancedShadow
import shared.compose.clickableRipple
import shared.compose.pxToDp

/**
 * Preview with a default BoosterScreenState and a no-op handler, so turning the knob here emits
 * events that nothing acts on.
 */
@Preview
@Composable
private fun PreviewTheme1() {
    BoosterScreenTheme1(
        modifier = Modifier,
        state = BoosterScreenState(),
        eventHandler = {},
    )
}

/**
 * Maps each slot of BoosterScreenThemeBase onto its Theme1 composable; the visualizer slot passes
 * on only visualizerLevel from the state it receives, along with the levelPositive flag.
 */
@Composable
fun BoosterScreenTheme1(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: (BoosterScreenEvent) -> Unit,
) {
    BoosterScreenThemeBase(
        modifier = modifier,
        state = state,
        textColor = Color.White,
        bg = {
            Theme1Bg(it)
        },
        topButton = { buttonModifier, resId, onClick ->
            Theme1TopButton(
                modifier = buttonModifier,
                resId = resId,
                onClick = onClick
            )
        },
        visualizer = { visualizerModifier, visualizerState, levelPositive ->
            Theme1Visualizer(
                modifier = visualizerModifier,
                levelRatio = visualizerState.visualizerLevel,
                levelPositive = levelPositive,
            )
        },
        knob = { knobModifier, knobState, knobEventHandler ->
            Theme1Knob(
                modifier = knobModifier,
                state = knobState,
                eventHandler = knobEventHandler
            )
        },
        bottomButton = { buttonModifier, text, selected, onClick ->
            Theme1BottomButton(
                modifier = buttonModifier,
                text = text,
                selected = selected,
                onClick = onClick
            )
        },
        eventHandler = eventHandler,
    )
}

@Composable
fun Theme1Bg(modifier: Modifier = Modifier) {
    Box(
        modifier
            .background(
                remember {
                    // The brush is remembered so it is not rebuilt on every recomposition; it runs
                    // from the lighter grey at the top to the near-black at the bottom.
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF353A40),
                            Color(0xFF16171B),
                        )
                    )
                }
            )
    )
}

@Composable
fun Theme1TopButton(
    modifier: Modifier = Modifier,
    @DrawableRes resId: Int,
    onClick: () -> Unit,
) {
    // Two offset shadows, a dark one down-right and a lighter one up-left at 0.7 alpha, give a
    // raised look; they come before clip in the chain, so the circle clips the ripple and the
    // content but not the shadows.
    Box(
        modifier
            .advancedShadow(
                cornersRadius = 20.dp,
                shadowBlurRadius = 1000.dp,
                color = Color(0xFF1F2427),
                offsetY = 6.dp,
                offsetX = 6.dp
            )
            .advancedShadow(
                cornersRadius = 20.dp,
                shadowBlurRadius = 1000.dp,
                color = Color(0xFF485057),
                alpha = 0.7f,
                offsetY = -6.dp,
                offsetX = -6.dp
            )
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.theme1_button),
            contentDescription = null
        )
        // The icon from resId is drawn over the full-size base artwork at its own size, centered
        // by the Box.
        Image(
            painter = painterResource(resId),
            contentDescription = null
        )
    }
}

@Composable
fun Theme1BottomButton(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier
            .advancedShadow(
                cornersRadius = 20.dp,
                shadowBlurRadius = 1000.dp,
                color = Color(0xFF101012),
                alpha = 0.75f,
                offsetY = 6.dp,
                offsetX = 6.dp
            )
            .advancedShadow(
                cornersRadius = 20.dp,
                shadowBlurRadius = 1000.dp,
                color = Color(0xFF262E32),
                alpha = 0.7f,
                offsetY = -6.dp,
                offsetX = -6.dp
            )
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // `selected` switches both the artwork and the label colour, white when selected and grey
        // otherwise.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(if (selected) R.drawable.theme1_button2_selected else R.drawable.theme1_button2),
            contentDescription = null
        )
        Text(
            text = text,
            fontSize = 20.sp,
            color = if (selected) Color.White else Color(0xFF7F8489),
        )
    }
}

/**
 * One tick of the knob's ring: when off it draws a 4x16 dp image that scale(-1f) flips on both
 * axes, and when on it draws a thinner 2x12 dp blue Rect with a matching blue shadow for a glow.
 */
@Composable
private fun IndicatorLine(
    on: Boolean
) {
    if (!on) {
        Image(
            modifier = Modifier
                .size(4.dp, 16.dp)
                .scale(-1f),
            painter = painterResource(R.drawable.theme1_line),
            contentDescription = null
        )
    } else {
        Rect(
            modifier = Modifier
                .size(2.dp, 12.dp)
                .advancedShadow(
                    cornersRadius = 5.dp,
                    shadowBlurRadius = 100.dp,
                    color = Color(0xFF0A8ADA)
                ),
            color = Color(0xFF0A8ADA),
            blurRadius = 100.dp
        )
    }
}

@Composable
fun Theme1Visualizer(
    modifier: Modifier = Modifier,
    levelRatio: Float,
    levelPositive: Boolean,
) {
    // Each of the three layers gets its own CutShape built from the same arguments and rebuilt
    // only when levelRatio changes; the first argument is 1 - levelRatio, so a level of 0.25
    // passes 0.75.
    val shape1 = remember(levelRatio) { CutShape(1.0f - levelRatio, 1.0f, true) }
    val shape2 = remember(levelRatio) { CutShape(1.0f - levelRatio, 1.0f, true) }
    val shape3 = remember(levelRatio) { CutShape(1.0f - levelRatio, 1.0f, true) }
    // The box is mirrored horizontally, so the children's CenterEnd alignment lands on the visual
    // left.
    Box(
        modifier
            .scale(-1f, 1f)
    ) {
        // The layers draw in order, so later ones sit on top: a 30 dp tinted blur, a 10 dp tinted
        // blur, then a 5 dp untinted bar. In each, blur wraps clip, so the clipped bar is blurred,
        // and Unbounded lets the glow spread past the box.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(30.dp, BlurredEdgeTreatment.Unbounded)
                .clip(shape3),
            painter = painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color(0xFF41BBFF))
        )
        Image(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(10.dp, BlurredEdgeTreatment.Unbounded)
                .clip(shape2),
            painter = painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color(0xFF41BBFF))
        )
        Image(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .blur(5.dp, BlurredEdgeTreatment.Unbounded)
                .clip(shape1),
            painter = painterResource(R.drawable.theme1_visualizer_bar),
            contentDescription = null,
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun Theme1Knob(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: ((BoosterScreenEvent) -> Unit)?,
) {
    // Readout number: level * 100 + 100, truncated, so -1 shows 0, 0 shows 100, 1 shows 200 and
    // 0.555 shows 155.
    val text = remember(state.level) { (state.level * 100 + 100).toInt() }
    val levelRange = remember { -1f..1f }
    // The dial spans ±143 degrees (127 + 16); the knob limits, the arc span and the needle's end
    // angles all use this range, so they stay in step.
    val rangeLevelDeg = remember { -127f + -16f..127f + 16f }
    // Maps the level linearly from -1..1 to 0..1, e.g. level 0.5 gives (0.5 + 1) / 2 = 0.75.
    val levelPercent = remember(state.level) { ((state.level - levelRange.start) / (levelRange.endInclusive - levelRange.start)) }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The knob face is a square 80% of the width, with the same pair of opposing shadows as
        // the buttons but offset 16 dp.
        Image(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .aspectRatio(1f)
                .advancedShadow(
                    cornersRadius = 50.dp,
                    shadowBlurRadius = 1000.dp,
                    color = Color(0xFF141415),
                    offsetY = 16.dp,
                    offsetX = 16.dp
                )
                .advancedShadow(
                    cornersRadius = 50.dp,
                    shadowBlurRadius = 1000.dp,
                    color = Color(0xFF485057),
                    alpha = 0.7f,
                    offsetY = -16.dp,
                    offsetX = -16.dp
                ),
            painter = painterResource(R.drawable.theme1_knob_bg),
            contentDescription = null
        )
        // Number of lit ticks: fraction 0 gives 1, 0.5 gives 4, 0.75 gives 5 and 1 gives 7, so one
        // tick stays lit while the level is within range.
        val bars = remember(levelPercent) { (levelPercent * 6).toInt() + 1 }
        // Seven ticks every 45 degrees, from -135 to 135. Each sits top-center in a 95% box, so
        // rotating the box about its center places the tick on the rim.
        for (i in 0 until 7) {
            Box(
                modifier = Modifier
                    .fillMaxSize(0.95f)
                    .rotate(i * 45f + -135f),
                contentAlignment = Alignment.TopCenter
            ) {
                // Tick i is lit when bars >= i + 1, so the first `bars` ticks light in order of
                // angle.
                IndicatorLine(on = bars >= (i + 1))
            }
        }
        // Holds the knob's measured size in pixels. It is 0 until the first layout, so the arc
        // stroke and the needle are zero-sized on the first frame and resize after the next
        // recomposition.
        var knobWidthPx by remember { mutableFloatStateOf(0f) }

        // The knob maps drag angles within ±143 degrees onto -1..1 and reports new values; with a
        // null eventHandler the changes are dropped, so the knob stays where state.level puts it.
        RotatingKnob(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1f)
                .onGloballyPositioned {
                    // Reads the height, which equals the width here because aspectRatio(1f) makes
                    // the knob square.
                    knobWidthPx = it.size.height.toFloat()
                },
            anglesLimit = rangeLevelDeg,
            valueRange = levelRange,
            value = state.level,
            onValueChange = {
                eventHandler?.invoke(BoosterScreenEvent.LevelChanged(it))
            },
        ) {
        }
        val brush = remember { Brush.linearGradient(listOf(Color(0xFF015A9A), Color(0xFF0E97E8))) }
        // Stroke width is 12.2% of the knob size, e.g. a 400 px knob gives 48.8 px.
        val strokeWidth = remember(knobWidthPx) { knobWidthPx * 0.122f }
        // The arc is filled by levelPercent over the same ±143 degree span the knob uses, starting
        // from -90 degrees and drawn with the remembered gradient.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(0.73f)
                .aspectRatio(1f),
            progress = levelPercent,
            range = rangeLevelDeg,
            startAngle = -90f,
            stroke = Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round
            ),
            brush = brush,
        )
        // Needle rotation in degrees, scaled towards the matching end of the dial
        val needleAngle = remember(state.level, rangeLevelDeg.endInclusive) {
            (if (state.level > 0) rangeLevelDeg.endInclusive * state.level else rangeLevelDeg.start * -state.level)
        }
        // The needle is 88% of the stroke width, truncated to whole pixels, e.g. 48.8 px gives
        // 42.944 and then 42 px, converted to dp for sizing.
        val needleWidth = remember(strokeWidth) { (strokeWidth * 0.88f).toInt() }
        // Level 0.5 turns this box by 143 * 0.5 = 71.5 degrees and level -0.5 by -143 * 0.5 =
        // -71.5 degrees. The needle image sits top-center in a 71.8% box, so the rotation swings
        // it around the dial's center.
        Box(
            modifier = Modifier
                .fillMaxSize(0.718f)
                .rotate(needleAngle),
            contentAlignment = Alignment.TopCenter
        ) {
            Image(
                modifier = Modifier.size(needleWidth.pxToDp()),
                painter = painterResource(R.drawable.theme1_knob),
                contentDescription = null
            )
        }
        // Shows the 0..200 number computed from state.level at the top of this composable,
        // centered over the knob.
        Text(
            text = text.toString(),
            fontSize = 40.sp,
            color = Color.White,
        )
    }
}
