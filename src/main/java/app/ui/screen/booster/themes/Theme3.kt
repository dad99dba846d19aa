/*
 * Builds a themed booster screen by handing the shared BoosterScreenThemeBase a text color, the
 * state, the event handler and five slot values read from ComposableSingletonsTheme3, alongside
 * composables for a gradient background, round icon and text buttons, a clipped visualizer and a
 * rotating knob. The knob is the only part that maps state: it turns BoosterScreenState.level in
 * -1..1 into a ±130 degree range that drives a RotatingKnob, an ArcProgressBar and a rotated
 * pointer, and it sends turns upward as LevelChanged events. Gradient brushes are kept in
 * remember, so they are not rebuilt on each recomposition.
 */
package app.ui.screen.booster.themes

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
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

/**
 * Renders the theme with a fixed state whose visualizerLevel is .8 and an event handler that
 * ignores every event.
 */
@Composable
private fun PreviewTheme3() {
    BoosterScreenTheme3(
        modifier = Modifier,
        state = BoosterScreenState(visualizerLevel = .8f),
        eventHandler = {}
    )
}

@Composable
fun BoosterScreenTheme3(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: (BoosterScreenEvent) -> Unit
) {
    // Only textColor is set in this function; the background, button, visualizer and knob slots
    // are read from ComposableSingletonsTheme3, and state and events pass through unchanged.
    BoosterScreenThemeBase(
        modifier = modifier,
        state = state,
        textColor = Color(0xFF161616),
        bg = ComposableSingletonsTheme3.bg,
        topButton = ComposableSingletonsTheme3.topButton,
        visualizer = ComposableSingletonsTheme3.visualizer,
        knob = ComposableSingletonsTheme3.knob,
        bottomButton = ComposableSingletonsTheme3.bottomButton,
        eventHandler = eventHandler
    )
}

@Composable
fun Theme3Bg(modifier: Modifier = Modifier) {
    // Three-stop top-to-bottom grey gradient, built once; the Box has no content, so its size
    // comes only from the caller's modifier.
    val gradient = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFD2DBE4),
                Color(0xFFA8B0BB),
                Color(0xFF787A86)
            )
        )
    }
    Box(modifier = modifier.background(gradient))
}

@Composable
fun Theme3TopButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit
) {
    val icBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFF353A40),
                Color(0xFF16171B)
            )
        )
    }
    // Clipping comes before clickableRipple so the ripple is drawn inside the circle.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.theme3_top_button_bg),
            contentDescription = null
        )
        // The icon has no size modifier, so it keeps its own size and is centered over the
        // full-size background image.
        Image(
            modifier = Modifier
                // alpha below 1 forces an offscreen layer, so SrcAtop tints only the icon's pixels
                .graphicsLayer(alpha = .99f)
                .drawWithCache {
                    onDrawWithContent {
                        // Content must be drawn first: SrcAtop keeps the rectangle only where the
                        // icon already has pixels, so the icon's colors are replaced by the dark
                        // vertical gradient.
                        drawContent()
                        drawRect(icBrush, blendMode = BlendMode.SrcAtop)
                    }
                },
            painter = painterResource(iconRes),
            contentDescription = null
        )
    }
}

@Composable
fun Theme3BottomButton(
    modifier: Modifier = Modifier,
    text: String,
    highlighted: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Uses the same round background drawable as the top button.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.theme3_top_button_bg),
            contentDescription = null
        )
        // Built once even when the button is not highlighted, so toggling highlighted does not
        // create a new brush.
        val gradient = remember {
            Brush.horizontalGradient(
                colors = listOf(
                    Color(0xFFFD6356),
                    Color(0xFFFD7D56)
                )
            )
        }
        // Unhighlighted text is plain white in Medium weight; highlighted text is painted with the
        // horizontal gradient in Black weight. Both are 20sp.
        if (!highlighted) {
            Text(
                text = text,
                style = TextStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Medium
                ),
                fontSize = 20.sp
            )
        } else {
            Text(
                text = text,
                style = TextStyle(
                    brush = gradient,
                    fontWeight = FontWeight.Black,
                ),
                fontSize = 20.sp
            )
        }
    }
}

@Composable
fun Theme3Visualizer(
    modifier: Modifier = Modifier,
    amount: Float,
    highlighted: Boolean
) {
    // Rebuilt only when amount changes; the first argument is 1 - amount, so amount .8 passes .2
    // and amount 0 passes 1.
    val shape = remember(amount) { CutShape(1f - amount, 1f, true) }
    Box(modifier, contentAlignment = Alignment.Center) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.theme3_visualizer_bg),
            contentDescription = null,
            alignment = Alignment.CenterStart
        )
        // The foreground uses the same CenterStart alignment as the background and is then
        // clipped, so the two images line up and only the part the shape keeps shows.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape),
            painter = painterResource(R.drawable.theme3_visualizer),
            contentDescription = null,
            alignment = Alignment.CenterStart
        )
    }
}

@Composable
fun Theme3Knob(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: ((BoosterScreenEvent) -> Unit)?
) {
    val levelRange = remember { -1f..1f }
    val angleRange = remember { -130f..130f }
    // Normalises level into 0..1 for the arc: level -1 gives 0, level 0 gives .5, and level .6
    // gives 1.6 / 2 = .8.
    val levelFraction = remember(state.level) {
        (state.level - levelRange.start) / (levelRange.endInclusive - levelRange.start)
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        // Two shadows sit on the knob image, a darker one offset down-right and a lighter one at
        // 70% alpha offset up-left. The very large corner radius makes them round on this square
        // image.
        Image(
            modifier = Modifier
                .fillMaxWidth(.8f)
                .aspectRatio(1f)
                .advancedShadow(
                    color = Color(0xFF595E64),
                    shadowBlurRadius = 20.dp,
                    cornersRadius = 1000.dp,
                    offsetX = 5.dp,
                    offsetY = 5.dp,
                )
                .advancedShadow(
                    color = Color(0xFFCED2D9),
                    shadowBlurRadius = 20.dp,
                    cornersRadius = 1000.dp,
                    offsetX = (-10).dp,
                    offsetY = (-10).dp,
                    alpha = .7f,
                ),
            painter = painterResource(R.drawable.theme3_knob),
            contentDescription = null
        )
        // Holds the measured height of the knob area in pixels. It is 0 until the first layout
        // pass, and writing it recomposes the stroke width.
        var knobWidthPx by remember { mutableFloatStateOf(0f) }
        // Uses the same -1..1 value range and ±130 degree limits as the arc and pointer. When
        // eventHandler is null, turning the knob sends no LevelChanged event.
        RotatingKnob(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1f)
                .onGloballyPositioned { knobWidthPx = it.size.height.toFloat() },
            anglesLimit = angleRange,
            valueRange = -1f..1f,
            value = state.level,
            onValueChange = { eventHandler?.invoke(BoosterScreenEvent.LevelChanged(value = it)) }
        )
        val brush = remember {
            Brush.verticalGradient(
                colors = listOf(Color(0xFFFF4747), Color(0xFFFB6154))
            )
        }
        // The stroke is 1.8% of the measured size, so a 500 px knob gives a 9 px stroke. It is 0
        // before layout.
        val strokeWidth = remember(knobWidthPx) { knobWidthPx * .018f }
        // The arc starts at -90 degrees and takes levelFraction of angleRange as its progress.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(.9f)
                .aspectRatio(1f),
            progress = levelFraction,
            range = angleRange,
            startAngle = -90f,
            stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            brush = brush
        )
        // Both branches give 130 × level for this symmetric range: level .5 rotates 65 degrees,
        // and level -.5 gives -130 × .5 = -65.
        val rotation = remember(state.level, angleRange.endInclusive) {
            if (state.level > 0) angleRange.endInclusive * state.level
            else angleRange.start * -state.level
        }
        // The rotated box is 59% of the knob area and turns about its center, so the pill at its
        // top center sweeps around the knob's middle like a pointer.
        Box(
            modifier = Modifier
                .fillMaxSize(.59f)
                .rotate(rotation),
            contentAlignment = Alignment.TopCenter
        ) {
            // An aspect ratio of .5 makes the pill twice as tall as it is wide, at 5% of the
            // rotated box's width.
            Box(
                modifier = Modifier
                    .fillMaxWidth(.05f)
                    .aspectRatio(.5f)
                    .background(brush, RoundedCornerShape(4.dp))
            )
        }
    }
}
