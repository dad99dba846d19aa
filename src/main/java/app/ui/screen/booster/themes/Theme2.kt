/*
 * Draws a dark, neumorphic theme for the booster screen: a gradient background, shadowed circular
 * buttons, a layered glowing visualizer and a rotary level knob with arc progress.
 * BoosterScreenTheme2 passes each Theme2 composable to BoosterScreenThemeBase as a slot lambda,
 * together with the screen state and the event handler. state.visualizerLevel reaches
 * Theme2Visualizer as its cut fraction, and state.level sets both the knob's arcs and its pointer
 * angle. Turning the knob sends BoosterScreenEvent.LevelChanged back through the handler, so the
 * displayed level changes only when a new state arrives from outside.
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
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

@Preview
@Composable
private fun PreviewTheme2() {
    // The empty lambda drops every event, so turning the knob in the preview does not move it; the
    // 0.8 visualizer level makes the clipped visualizer layers visible.
    BoosterScreenTheme2(Modifier, BoosterScreenState(visualizerLevel = 0.8f)) {}
}

/**
 * Each slot lambda adapts the base's arguments to a Theme2 composable; the visualizer slot gets
 * the whole state but forwards only visualizerLevel.
 */
@Composable
fun BoosterScreenTheme2(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: (BoosterScreenEvent) -> Unit
) = BoosterScreenThemeBase(
    modifier = modifier,
    state = state,
    textColor = Color.White,
    bg = {
        Theme2Bg(it)
    },
    topButton = { buttonModifier, iconRes, onClick ->
        Theme2TopButton(buttonModifier, iconRes, onClick)
    },
    visualizer = { visualizerModifier, visualizerState, visible ->
        Theme2Visualizer(visualizerModifier, visualizerState.visualizerLevel, visible)
    },
    knob = { knobModifier, knobState, knobEventHandler ->
        Theme2Knob(knobModifier, knobState, knobEventHandler)
    },
    bottomButton = { buttonModifier, text, highlighted, onClick ->
        Theme2BottomButton(buttonModifier, text, highlighted, onClick)
    },
    eventHandler = eventHandler
)

@Composable
fun Theme2Bg(
    modifier: Modifier = Modifier
) {
    // Kept in remember so the brush is built once rather than on every recomposition.
    val gradient = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF2A2D32),
                Color(0xFF131313)
            )
        )
    }

    // The Box has no content or size of its own, so the caller's modifier must give it a size or
    // it draws nothing.
    Box(
        modifier = modifier.background(gradient)
    )
}

@Composable
fun Theme2TopButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit
) {
    // Two shadows with opposite offsets, dark toward bottom-right and lighter at 0.7 alpha toward
    // top-left, make the button look raised; the 1000.dp corner radius is far larger than any
    // button, so the shadow outline is always fully rounded. The shadows come before clip, so
    // clipping to the circle does not cut them off.
    Box(
        modifier = modifier
            .advancedShadow(
                cornersRadius = 1000.dp,
                shadowBlurRadius = 20.dp,
                offsetY = 6.dp,
                offsetX = 6.dp,
                color = Color(0xFF1F2427)
            )
            .advancedShadow(
                cornersRadius = 1000.dp,
                shadowBlurRadius = 20.dp,
                offsetY = (-6).dp,
                offsetX = (-6).dp,
                color = Color(0xFF485057),
                alpha = 0.7f
            )
            .clip(CircleShape)
            .clickableRipple {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The background image fills the whole circle, and the icon is drawn over it, centered at
        // its own size.
        Image(
            painter = painterResource(R.drawable.theme2_top_button_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
        Image(
            painter = painterResource(iconRes),
            contentDescription = null
        )
    }
}

@Composable
fun Theme2BottomButton(
    modifier: Modifier = Modifier,
    text: String,
    highlighted: Boolean,
    onClick: () -> Unit
) {

    // Unlike the top button, this uses only one dark shadow toward the bottom-right, with no light
    // counter-shadow.
    Box(
        modifier = modifier
            .advancedShadow(
                cornersRadius = 1000.dp,
                shadowBlurRadius = 10.dp,
                offsetY = 6.dp,
                offsetX = 6.dp,
                color = Color(0xFF101012),
                alpha = 0.75f,
            )
            .clip(CircleShape)
            .clickableRipple {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.theme2_bottom_button),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )

        // The gradient is remembered whether or not it is used, so switching highlighted back and
        // forth does not rebuild it.
        val textGradient = remember {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFF2FB8FF),
                    Color(0xFF9EECD9)
                )
            )
        }

        // A highlighted label gets the blue-to-mint gradient brush; otherwise it is drawn in flat
        // grey at the same 20.sp size.
        if (highlighted) {
            Text(
                text = text,
                fontSize = 20.sp,
                style = TextStyle(
                    brush = textGradient,
                )
            )
        } else {
            Text(
                text = text,
                fontSize = 20.sp,
                style = TextStyle(
                    color = Color(0xFF7F8489)
                )
            )
        }

    }

}


@Composable
fun Theme2Visualizer(
    modifier: Modifier = Modifier,
    cutFraction: Float,
    visible: Boolean
) {

    // The shape is rebuilt only when cutFraction changes; for a level of 0.8 the first CutShape
    // argument is 0.2.
    val visualizerFirstLayerShape = remember(cutFraction) {
        CutShape(1.0f - cutFraction, 1.0f, true)
    }

    val visualizerSecondLayerShape = remember(cutFraction) {
        CutShape(1.0f - cutFraction, 1.0f, true)
    }

    val visualizerThirdLayerShape = remember(cutFraction) {
        CutShape(1.0f - cutFraction, 1.0f, true)
    }



    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {

        // This grey-tinted, unclipped layer always shows the full visualizer outline, and the
        // colored layers stacked above it are clipped by the level.
        Image(
            painter = painterResource(R.drawable.theme2_visualizer),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterStart,
            colorFilter = ColorFilter.tint(Color(0xFF616161))
        )
        // Blur wraps the clip, so the clipped part is what gets blurred; Unbounded lets the 5.dp
        // glow spread past the image bounds.
        Image(
            painter = painterResource(R.drawable.theme2_visualizer),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(5.dp, BlurredEdgeTreatment.Unbounded)
                .clip(visualizerFirstLayerShape),
            alignment = Alignment.CenterStart
        )
        // A wider, softer glow: the 1.5x horizontal scale stretches it sideways before a heavy
        // 30.dp blur.
        Image(
            painter = painterResource(R.drawable.theme2_visualizer),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .scale(1.5f, 1f)
                .blur(30.dp, BlurredEdgeTreatment.Unbounded)
                .clip(visualizerSecondLayerShape),
            alignment = Alignment.CenterStart
        )
        // The sharp top layer, clipped the same way as the glows, so its edge lines up with
        // theirs.
        Image(
            painter = painterResource(R.drawable.theme2_visualizer),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(visualizerThirdLayerShape),
            alignment = Alignment.CenterStart
        )

    }

}

@Composable
fun Theme2Knob(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    eventHandler: ((BoosterScreenEvent) -> Unit)?
) {

    // Levels run from -1 to 1, and the knob turns 120 degrees each way from straight up.
    val range = remember { -1f..1f }

    val rotatorRange = remember { -120f..120f }

    // limitedLevel maps this onto the arc's progress: level -1 gives 0, 0 gives 0.5, and 0.5 gives
    // (0.5 + 1) / 2 = 0.75.
    val level = state.level

    // Level mapped from range onto 0..1
    val limitedLevel = remember(level) { (state.level - range.start) / (range.endInclusive - range.start) }

    // Holds the knob's measured size in pixels; it stays 0 until the first layout pass, so until
    // then the arcs are drawn with a zero-width stroke.
    var knobWidth by remember { mutableFloatStateOf(0f) }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The static knob face takes 80% of the width as a square, with the same dark/light shadow
        // pair as the top button but larger offsets and blur.
        Image(
            painter = painterResource(R.drawable.theme2_knob),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .aspectRatio(1.0f)
                .advancedShadow(
                    cornersRadius = 1000.dp,
                    shadowBlurRadius = 50.dp,
                    offsetX = 16.dp,
                    offsetY = 16.dp,
                    color = Color(0xFF141415)
                )
                .advancedShadow(
                    cornersRadius = 1000.dp,
                    shadowBlurRadius = 50.dp,
                    offsetX = (-16).dp,
                    offsetY = (-16).dp,
                    color = Color(0xFF485057),
                    alpha = 0.7f
                )
        )

        // The RotatingKnob is square, so the height it records equals its width. A null
        // eventHandler makes turns do nothing. Its valueRange is written out separately from range
        // above, so the two must be changed together.
        RotatingKnob(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1.0f)
                .onGloballyPositioned { knobWidth = it.size.height.toFloat() },
            anglesLimit = rotatorRange,
            valueRange = -1f..1f,
            value = state.level,
            onValueChange = {
                eventHandler?.invoke(BoosterScreenEvent.LevelChanged(it))
            }
        )


        val gradient = remember {
            Brush.verticalGradient(
                listOf(
                    Color(0xFF9EECD9),
                    Color(0xFF2FB8FF)
                )
            )
        }

        val backgroundColor = remember {
            SolidColor(Color(0xFF373B41))
        }

        // The stroke is 1.6% of the knob size; a 500 px knob gives an 8 px stroke.
        val strokeWidth = remember(knobWidth) {
            knobWidth.times(0.016f)
        }

        // The background track: progress 1.0 draws the whole 240-degree sweep in solid grey
        // beneath the colored arcs.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .aspectRatio(1.0f),
            progress = 1.0f,
            range = rotatorRange,
            startAngle = -90f,
            stroke = Stroke(strokeWidth, cap = StrokeCap.Round),
            brush = backgroundColor
        )

        // A blurred copy at half alpha, drawn under the sharp arc, gives the filled part a glow.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .aspectRatio(1.0f)
                .blur(12.dp, BlurredEdgeTreatment.Unbounded)
                .alpha(0.5f),
            progress = limitedLevel,
            range = rotatorRange,
            startAngle = -90f,
            stroke = Stroke(strokeWidth, cap = StrokeCap.Round),
            brush = gradient
        )

        // The sharp arc on top; it shares the size, range and stroke of the two arcs below, so all
        // three line up.
        ArcProgressBar(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .aspectRatio(1.0f),
            progress = limitedLevel,
            range = rotatorRange,
            startAngle = -90f,
            stroke = Stroke(strokeWidth, cap = StrokeCap.Round),
            brush = gradient
        )

        // Pointer angle: positive levels scale the range end, negative ones the range start
        val levelAngle = remember(level, rotatorRange.endInclusive) {
            // For example, level 0.5 gives 120 * 0.5 = 60 degrees and level -0.5 gives -120 * 0.5
            // = -60 degrees; because the range is symmetric, both branches equal level * 120.
            if (level > 0f) {
                rotatorRange.endInclusive * level
            } else {
                rotatorRange.start * -level
            }
        }

        // The pointer sits at the top center of a box 59% of the knob's size, and rotating that
        // box about its center swings the pointer around the knob; 0 degrees points straight up.
        Box(
            modifier = Modifier
                .fillMaxSize(0.59f)
                .rotate(levelAngle),
            contentAlignment = Alignment.TopCenter
        ) {
            // A blurred copy under the sharp pointer gives it a glow; each pointer is 3.5% of the
            // box width, and the 0.4 aspect ratio makes it 2.5 times as tall as it is wide.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.035f)
                    .aspectRatio(0.4f)
                    .blur(6.dp, BlurredEdgeTreatment.Unbounded)
                    .background(gradient, RoundedCornerShape(4.dp))
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.035f)
                    .aspectRatio(0.4f)
                    .background(gradient, RoundedCornerShape(4.dp))
            )

        }
    }
}
