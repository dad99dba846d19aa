/*
 * Draws one visual theme of the booster screen: a light blue-grey surface with raised buttons, two
 * level bars and a rotary level knob. BoosterScreenTheme4 hands BoosterScreenThemeBase a fixed
 * text colour plus slot lambdas that build each part from the composables below; the base decides
 * where each slot goes and what state it receives. Buttons get their raised look from two stacked
 * shadows, a dark one offset down-right and a white one offset up-left, over a fill equal to
 * Theme4Bg's colour. Theme4Knob turns state.level in -1..1 into a number, lit ticks, an arc and a
 * dot angle, and sends turns back as LevelChanged events.
 */
package app.ui.screen.booster.themes

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.StrokeCap

import app.R
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState
import app.ui.screen.booster.BoosterScreenThemeBase

import shared.compose.ArcProgressBar
import shared.compose.RotatingKnob
import shared.compose.advancedShadow
import shared.compose.clickableRipple
import shared.compose.pxToDp

/**
 * With level 0.8 the knob shows (0.8*100+100) = 180, fraction is (0.8+1)/2 = 0.9, six of seven
 * ticks light and the dot sits at 143*0.8 = 114.4 degrees.
 */
@Preview
@Composable
private fun PreviewTheme4() {
    BoosterScreenTheme4(
        state = BoosterScreenState(level = 0.8f),
        eventHandler = {},
    )
}

/**
 * Only wires slots; visualizerLevel from each visualizer's state becomes that bar's height
 * fraction, and the base's event callback is handed to the knob unchanged.
 */
@Composable
fun BoosterScreenTheme4(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: (BoosterScreenEvent) -> Unit,
) {
    BoosterScreenThemeBase(
        modifier = modifier,
        state = state,
        textColor = Color(0xFF161616),
        bg = { Theme4Bg(it) },
        visualizer = { visualizerModifier, visualizerState, isLeft ->
            Theme4Visualizer(
                modifier = visualizerModifier,
                heightFraction = visualizerState.visualizerLevel,
                isLeft = isLeft,
            )
        },
        knob = { knobModifier, knobState, onEvent ->
            Theme4Knob(
                modifier = knobModifier,
                state = knobState,
                onEvent = onEvent,
            )
        },
        flipped = false,
        topButton = { buttonModifier, iconRes, onClick ->
            Theme4TopButton(
                modifier = buttonModifier,
                iconRes = iconRes,
                onClick = onClick,
            )
        },
        bottomButton = { buttonModifier, text, selected, onClick ->
            Theme4BottomButton(
                modifier = buttonModifier,
                text = text,
                selected = selected,
                onClick = onClick,
            )
        },
        eventHandler = eventHandler,
    )
}

/**
 * Plain fill in the same colour the buttons use, so a button body merges with the page and only
 * its shadows outline it.
 */
@Composable
fun Theme4Bg(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .background(Color(0xFFE3EDF7))
    )
}

/**
 * Square-cornered raised button whose icon is recoloured with a dark vertical gradient.
 */
@Composable
fun Theme4TopButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
) {
    // remember without keys builds the brush once and reuses it on every recomposition.
    val gradient = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF353A40),
                Color(0xFF16171B),
            )
        )
    }
    // The shadows come before clip in the chain, so the clip applies only to the background and
    // ripple after it and leaves the shadows whole; clipping before the ripple keeps it inside the
    // 8dp corners.
    Box(
        modifier = modifier
            .padding(2.dp)
            .advancedShadow(
                color = Color(0xFF6F8CB0),
                shadowBlurRadius = 10.dp,
                cornersRadius = 8.dp,
                offsetX = 3.dp,
                offsetY = 3.dp,
                alpha = .5f,
            )
            .advancedShadow(
                color = Color.White,
                shadowBlurRadius = 7.dp,
                cornersRadius = 8.dp,
                offsetX = (-4).dp,
                offsetY = (-4).dp,
                alpha = 1f,
            )
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFE3EDF7))
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                // Offscreen layer so the SrcAtop gradient only tints the icon pixels
                .graphicsLayer(
                    alpha = 0.99f,
                )
                .drawWithCache {
                    // drawContent must run first so the icon pixels are already there when SrcAtop
                    // composites the gradient only where those pixels exist; drawing the rect
                    // first would leave nothing to tint.
                    onDrawWithContent {
                        drawContent()
                        drawRect(
                            brush = gradient,
                            blendMode = BlendMode.SrcAtop,
                        )
                    }
                }
        )
    }
}

/**
 * Same raised style as the top button with larger corners and shadows; selected switches the label
 * to the blue gradient and Black weight, otherwise dark gradient and Medium.
 */
@Composable
fun Theme4BottomButton(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val gradientInactive = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF353A40),
                Color(0xFF16171B),
            )
        )
    }
    // Both brushes are remembered, so toggling selected only picks one instead of building a new
    // gradient.
    val gradientActive = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF4CC6FF),
                Color(0xFF0578FF),
            )
        )
    }
    Box(
        modifier = modifier
            .padding(2.dp)
            .advancedShadow(
                color = Color(0xFF6F8CB0),
                shadowBlurRadius = 12.dp,
                cornersRadius = 18.dp,
                offsetX = 5.dp,
                offsetY = 5.dp,
                alpha = .5f,
            )
            .advancedShadow(
                color = Color.White,
                shadowBlurRadius = 10.dp,
                cornersRadius = 18.dp,
                offsetX = (-6).dp,
                offsetY = (-6).dp,
                alpha = 1f,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFFE3EDF7))
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = TextStyle(
                brush = if (selected) gradientActive else gradientInactive,
                fontWeight = if (selected) {
                    FontWeight.Black
                } else {
                    FontWeight.Medium
                },
            ),
            fontSize = 20.sp
        )
    }
}

/**
 * A 2x12dp tick; when not activated it ignores color and uses the fixed grey-blue, so only lit
 * ticks show their own colour.
 */
@Composable
private fun IndicatorLine(
    activated: Boolean,
    color: Color,
) {
    if (!activated) {
        Box(
            modifier = Modifier
                .size(2.dp, 12.dp)
                .background(
                    Color(0xFF6F8CB0),
                    shape = RoundedCornerShape(4.dp),
                )
        )
    } else {
        Box(
            modifier = Modifier
                .size(2.dp, 12.dp)
                .background(
                    color,
                    shape = RoundedCornerShape(4.dp),
                )
        )
    }
}

/**
 * Stretches a side-specific backdrop over the whole box with FillBounds, then overlays a gradient
 * bar anchored at the bottom.
 */
@Composable
fun Theme4Visualizer(
    modifier: Modifier = Modifier,
    heightFraction: Float,
    isLeft: Boolean,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        if (isLeft) {
            Image(
                painter = painterResource(R.drawable.theme4_visualizer_bg_left),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                alignment = Alignment.CenterStart
            )
        } else {
            Image(
                painter = painterResource(R.drawable.theme4_visualizer_bg_right),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                alignment = Alignment.CenterEnd
            )
        }
        val gradient = remember {
            Brush.verticalGradient(listOf(Color(0xFF4CC6FF), Color(0xFF0578FF)))
        }
        // fillMaxHeight takes a fraction in 0..1 and padding is applied inside that height, so at
        // 1 the bar fills the box with a 4dp inset and at 0 it has no height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(heightFraction)
                .align(Alignment.BottomCenter)
                .padding(4.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(gradient)
        )
    }
}

/**
 * Layers, back to front: knob image, seven ticks, an invisible touch layer, the arc, the dot and
 * the number; all visuals derive from state.level while the touch layer reports new levels.
 */
@Composable
fun Theme4Knob(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    onEvent: ((BoosterScreenEvent) -> Unit)?,
) {
    // Maps -1..1 to 0..200; toInt truncates, so level 0.333 gives 133.3 and shows 133.
    val levelDisplay = remember(state.level) { (state.level * 100f + 100).toInt() }
    val levelRange = remember { -1f..1f }
    val degRange = remember { -143f..143f }
    // Normalises level to 0..1, e.g. -1 gives 0, 0 gives 0.5, 1 gives 1.
    val fraction = remember(state.level) {
        (state.level - levelRange.start) / (levelRange.endInclusive - levelRange.start)
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Starts at 0 and is set from the touch layer's measured height, so on the first frame the
        // arc stroke and dot are zero-sized until that measurement triggers a recomposition.
        var sizePx by remember { mutableFloatStateOf(0f) }
        Image(
            painter = painterResource(R.drawable.theme4_knob),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(.8f)
                .aspectRatio(1f)
                .advancedShadow(
                    color = Color(0xFF6F8CB0),
                    shadowBlurRadius = 15.dp,
                    cornersRadius = 1000.dp,
                    offsetX = 8.dp,
                    offsetY = 8.dp,
                    alpha = 0.4f,
                )
                .advancedShadow(
                    color = Color.White,
                    shadowBlurRadius = 20.dp,
                    cornersRadius = 1000.dp,
                    offsetX = (-12).dp,
                    offsetY = (-12).dp,
                ),
        )
        // Seven ticks, one per 45 degrees from -135 to 135 degrees (index 3 points straight up).
        val markerColors = listOf(
            Color(0xFF50CBFF),
            Color(0xFF50CBFF),
            Color(0xFF3BB3FF),
            Color(0xFF178CFF),
            Color(0xFF0578FF),
            Color(0xFF0B7FFF),
            Color(0xFF29A0FF),
        )
        // At least one tick is always lit: fraction 0 gives 1, 0.5 gives (6*0.5).toInt()+1 = 4, 1
        // gives 7.
        val markerCount = remember(fraction) { ((markerColors.lastIndex) * fraction).toInt() + 1 }
        // Each tick sits at the top centre of a 95% box, and rotating the box moves the tick round
        // the circle.
        markerColors.forEachIndexed { markerIndex, color ->
            Box(
                modifier = Modifier
                    .fillMaxSize(.95f)
                    .rotate(-135f + 45f * markerIndex),
                contentAlignment = Alignment.TopCenter,
            ) {
                // Tick i lights once markerCount reaches i+1, so the ticks fill clockwise from the
                // lower left.
                IndicatorLine(
                    color = color,
                    activated = markerCount >= (markerIndex + 1),
                )
            }
        }
        // Fills the box with empty content, so it adds only input handling; it gets the ±143
        // degree limit and the -1..1 range, and with a null onEvent its changes are dropped.
        RotatingKnob(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1f)
                .onGloballyPositioned {
                    // Height is used because aspectRatio(1f) makes the box square.
                    sizePx = it.size.height.toFloat()
                },
            anglesLimit = degRange,
            valueRange = -1f..1f,
            value = state.level,
            onValueChange = {
                onEvent?.invoke(BoosterScreenEvent.LevelChanged(it))
            },
            content = {}
        )
        val progressBrush = remember { Brush.linearGradient(listOf(Color(0xFF50CAFF), Color(0xFF0478FF))) }
        // Stroke is 11% of the knob height, e.g. 400px gives 44px.
        val strokeWidth = remember(sizePx) { sizePx * .11f }
        // Drawn inside a 57% box starting at -90 degrees, with the same ±143 degree span the knob
        // uses.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(.57f)
                .aspectRatio(1f),
            progress = fraction,
            range = degRange,
            startAngle = -90f,
            stroke = Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round,
            ),
            brush = progressBrush,
        )
        // Both branches scale by 143, e.g. level 0.5 gives 71.5 degrees and -0.5 gives -143*0.5 =
        // -71.5 degrees.
        val deg = remember(state.level, degRange.endInclusive) {
            if (state.level > 0f) (degRange.endInclusive * state.level)
            else (degRange.start * -state.level)
        }
        // Dot is 72% of the stroke, e.g. 44px gives 31.68, truncated to 31px, then converted to
        // dp.
        val sliderSize = remember(strokeWidth) { (strokeWidth * .72f).toInt() }
        // The dot sits at the top of a 54% box, and rotating the box by deg moves it along the arc
        // to the current level.
        Box(
            modifier = Modifier
                .fillMaxSize(.54f)
                .rotate(deg),
            contentAlignment = Alignment.TopCenter,
        ) {
            Box(
                modifier = Modifier
                    .size(sliderSize.pxToDp())
                    .background(Color.White, CircleShape)
            )
        }
        val numBrush = remember { Brush.verticalGradient(listOf(Color(0xFF353A40), Color(0xFF16171B))) }
        // Shows the 0..200 value from levelDisplay, filled with the same dark gradient as the
        // buttons.
        Text(
            text = levelDisplay.toString(),
            style = TextStyle(
                brush = numBrush,
            ),
            fontSize = 40.sp,
        )

    }
}
