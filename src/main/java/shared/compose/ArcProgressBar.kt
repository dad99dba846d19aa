/*
 * Two composables draw a progress arc on a Canvas, one filled with a brush and one with a solid
 * color. Each insets the arc by half the stroke width, scales the sweep by progress across the
 * range, and rotates the canvas before drawing. The rotation is wrapped in save and restore, so it
 * does not leak into later drawing.
 */
package shared.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke

@Composable
fun ArcProgressBar(
    modifier: Modifier = Modifier,
    startAngle: Float,
    range: ClosedFloatingPointRange<Float> = .0f..360f,
    progress: Float = 0f,
    stroke: Stroke = Stroke(width = 5f, cap = StrokeCap.Round),
    brush: Brush = Brush.sweepGradient(listOf(Color.Red, Color.Blue))
) {
    Canvas(
        modifier = modifier
    ) {
        val strokeLineWidth = stroke.width
        val half = strokeLineWidth / 2f
        // The stroke is centred on the path, so the diameter loses one full stroke width and the
        // offset is half of it; for example, width 100 and stroke 5 give topLeft 2.5 and size 95.
        // Only the width is used, so a non-square canvas still draws a circle.
        val newSize = size.width - strokeLineWidth

        with(drawContext) {
            val savedSize = size
            canvas.save()
            try {
                // The canvas rotation turns the gradient; the arc's start angle undoes it for the arc itself.
                transform.rotate(degrees = (startAngle + -90f), pivot = center)
                drawArc(
                    brush = brush,
                    startAngle = range.start - startAngle,
                    sweepAngle = (range.endInclusive - range.start) * progress,
                    useCenter = false,
                    topLeft = Offset(half, half),
                    size = Size(newSize, newSize),
                    style = stroke
                )
            } finally {
                // Restoring the canvas undoes the rotation, and the draw size is reset as well.
                canvas.restore()
                size = savedSize
            }
        }
    }
}

@Composable
fun ArcProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    range: ClosedFloatingPointRange<Float> = .0f..360f,
    stroke: Stroke = Stroke(width = 5f, cap = StrokeCap.Round),
    color: Color = Color.Blue
) {
    Canvas(
        modifier = modifier
    ) {
        val strokeLineWidth = stroke.width
        val half = strokeLineWidth / 2f
        val newSize = size.width - strokeLineWidth

        with(drawContext) {
            val savedSize = size
            canvas.save()
            try {
                // The -90 degree turn moves angle zero from three o'clock to twelve o'clock, so
                // the arc starts at the top and runs clockwise.
                transform.rotate(degrees = -90f, pivot = center)
                drawArc(
                    color = color,
                    startAngle = range.start,
                    sweepAngle = (range.endInclusive - range.start) * progress,
                    useCenter = false,
                    topLeft = Offset(half, half),
                    size = Size(newSize, newSize),
                    style = stroke
                )
            } finally {
                canvas.restore()
                size = savedSize
            }
        }
    }
}
