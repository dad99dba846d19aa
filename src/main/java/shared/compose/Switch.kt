/*
 * Draws a two-state switch whose knob slides along a track when it is tapped or dragged. The
 * caller owns the checked value: taps and drag releases only report the requested value through
 * onCheckedChange. Once a drag ends, the knob returns to whichever side matches checked. The
 * colored overload builds a pill-shaped track and a round knob from SwitchColors and passes them
 * to the general overload. The general overload tracks drag state, turns drag distance into a
 * horizontal bias and animates the knob to it.
 */
package shared.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each preview switch keeps its own remembered state, so toggling one leaves the other
        // unchanged.
        var checked1 by remember { mutableStateOf(false) }
        Switch(checked = checked1, onCheckedChange = { checked1 = it })
        Spacer(8.dp)
        var checked2 by remember { mutableStateOf(true) }
        Switch(checked = checked2, onCheckedChange = { checked2 = it })
    }
}

@Composable
fun Switch(
    modifier: Modifier = Modifier.size(42.dp, 24.dp),
    checked: Boolean = false,
    colors: SwitchColors = SwitchDefaults.colors(),
    onCheckedChange: ((Boolean) -> Unit)? = null
) {
    // The knob fills 67% of its square slot and stays round through aspectRatio, which leaves a
    // margin between the knob and the track edge.
    Switch(
        modifier = modifier,
        checked = checked,
        track = {
            Box(
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(1000.dp))
                    .background(
                        if (checked) colors.checkedTrackColor else colors.uncheckedTrackColor,
                    )
            )
        },
        knob = {
            Box(
                Modifier
                    .fillMaxSize(0.67f)
                    .background(
                        if (checked) colors.checkedThumbColor else colors.uncheckedThumbColor,
                        CircleShape
                    )
                    .aspectRatio(1f)
            ) {}
        },
        onCheckedChange = onCheckedChange
    )
}

@Composable
fun Switch(
    modifier: Modifier = Modifier.size(42.dp, 24.dp),
    checked: Boolean = false,
    track: @Composable BoxScope.() -> Unit,
    knob: @Composable BoxScope.() -> Unit,
    onCheckedChange: ((Boolean) -> Unit)? = null
) {
    var isDrag by remember { mutableStateOf(false) }
    var dragX by remember { mutableStateOf(0f) }
    var width by remember { mutableFloatStateOf(0f) }
    // The bias runs from -1 (knob at the left end) to 1 (right end) and starts on the side that
    // matches checked.
    var bias by remember { mutableFloatStateOf(if (checked) 1f else -1f) }
    // The drag handler outlives recompositions, so it reads the latest callback from here.
    val currentOnCheckedChange by rememberUpdatedState(onCheckedChange)
    // While dragging, the target is the live bias, and tween(0) makes the animation jump straight
    // to it so the knob follows the finger. Otherwise a spring eases the knob toward the checked
    // end.
    val target = when {
        isDrag -> bias
        checked -> 1f
        else -> -1f
    }
    val animatedValue by animateFloatAsState(
        targetValue = target,
        animationSpec = if (isDrag) tween(0) else spring()
    )
    // Keyed on isDrag, so it captures the knob position in the composition where dragging starts,
    // which gives the drag offset its base.
    val dragStart = remember(isDrag) { animatedValue }

    // While dragging, the bias follows the drag distance relative to the switch width
    val animatedBias = remember(isDrag, animatedValue, dragX, width) {
        // For example, with a width of 126 px, a dragX of 42 px from a start of -1 gives -1 +
        // 42/126*6 = 1. So a third of the width covers the full travel, and values past ±1 are
        // kept here and clamped only when the knob is aligned.
        if (isDrag) dragStart + dragX / width * 6f else animatedValue
    }
    // Writing the bias back lets the next drag target and onDragEnd read the latest position.
    bias = animatedBias
    Box(
        modifier
            .clickable {
                // A tap only requests the opposite value; the knob moves only after the caller
                // passes the new checked back in.
                if (onCheckedChange != null) onCheckedChange(!checked)
            }
            .onGloballyPositioned { layoutCoords ->
                width = layoutCoords.size.width.toFloat()
            }
            .pointerInput(Unit) {
                // On release, the handler reports whether the knob passed the center. A cancelled
                // drag reports nothing, so the knob springs back to the checked side.
                detectDragGestures(
                    onDragStart = {
                        isDrag = true
                        dragX = 0f
                    },
                    onDragEnd = {
                        currentOnCheckedChange?.invoke(bias > 0f)
                        isDrag = false
                        dragX = 0f
                    },
                    onDragCancel = {
                        isDrag = false
                        dragX = 0f
                    }
                ) { event, offset ->
                    event.consume()
                    // Accumulates the horizontal pixel distance since the drag started, positive
                    // to the right.
                    dragX += offset.x
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            track()
        }
        // The knob slot is a square as tall as the switch, and clamping the bias keeps it inside
        // the track even when a drag overshoots.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .align(BiasAlignment(bias.coerceIn(-1f, 1f), 0f)),
            contentAlignment = Alignment.Center
        ) {
            knob()
        }
    }
}
