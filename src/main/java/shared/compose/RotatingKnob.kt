/*
 * Draws content rotated to an angle proportional to value and lets a one-finger drag turn it. The
 * layout callback records the centre, a press stores the touch angle, and each move adds the
 * change in angle to the angle derived from the current value, clamps it to anglesLimit and
 * reports the mapped value. The knob only turns when the caller passes the reported value back in.
 */
package shared.compose

import android.view.MotionEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.coerceIn
import shared.math.deltaAngle

@Composable
fun RotatingKnob(
    modifier: Modifier = Modifier,
    anglesLimit: ClosedFloatingPointRange<Float>,
    valueRange: ClosedFloatingPointRange<Float>,
    value: Float,
    onValueChange: ((Float) -> Unit)? = null,
    content: @Composable (BoxScope.() -> Unit)? = null
) {
    var touchX by remember { mutableFloatStateOf(0F) }
    var touchY by remember { mutableFloatStateOf(0F) }
    var centerX by remember { mutableFloatStateOf(0F) }
    var centerY by remember { mutableFloatStateOf(0F) }
    // Angle of the last handled touch, so each move contributes only its change since the previous
    // event.
    var prevAngle by remember { mutableFloatStateOf(0F) }

    // Position of value within valueRange, 0 at the start and 1 at the end; valueRange needs
    // distinct ends for this to be finite.
    val frac = remember(value, valueRange) {
        (value - valueRange.start) / (valueRange.endInclusive - valueRange.start)
    }

    val modifier = modifier
        .onGloballyPositioned { coordinates ->
            // The knob's own size, not its window bounds, which are clipped when it is partly off
            // screen.
            coordinates.size.also { size ->
                centerX = size.width / 2F
                centerY = size.height / 2F
            }
        }
        .pointerInteropFilter(
            onTouchEvent = remember(anglesLimit, frac, valueRange, onValueChange) {
                { event: MotionEvent ->
                    touchX = event.x
                    touchY = event.y
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Angle of the touch point around the knob's centre, in degrees
                            val currentAngle =
                                -atan2(centerX - touchX, centerY - touchY) * (180 / PI).toFloat()
                            // Seeding the angle at the press means the knob turns by the drag, not
                            // to where the finger lands.
                            prevAngle = currentAngle
                            // Returning true here claims the gesture so later move events reach
                            // this handler.
                            true
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // 0 is straight above the centre and a touch to the right gives 90, so
                            // angles grow clockwise like rotate().
                            val currentAngle =
                                -atan2(centerX - touchX, centerY - touchY) * (180 / PI).toFloat()
                            val deltaAngle = deltaAngle(prevAngle, currentAngle)
                            prevAngle = currentAngle
                            // For example, limits -135..135 with frac 0.5 give 0 degrees; a 27
                            // degree drag gives 27, a newFrac of 0.6 and, for valueRange 0..10, a
                            // value of 6.
                            val newAngle = (
                                    anglesLimit.start + frac * (anglesLimit.endInclusive - anglesLimit.start) + deltaAngle
                                    ).coerceIn(anglesLimit)
                            val newFrac = (newAngle - anglesLimit.start) /
                                    (anglesLimit.endInclusive - anglesLimit.start)
                            val newValue =
                                newFrac * (valueRange.endInclusive - valueRange.start) + valueRange.start
                            onValueChange?.invoke(newValue)
                            true
                        }

                        else -> false
                    }
                }
            }
        )

    Box(
        modifier = modifier,
    ) {
        // Same mapping as the drag uses, so the drawn rotation matches the angle a move starts
        // from.
        val angle = remember(frac) {
            anglesLimit.start + frac * (anglesLimit.endInclusive - anglesLimit.start)
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .rotate(angle),
            content = { content?.invoke(this) }
        )
    }
}
