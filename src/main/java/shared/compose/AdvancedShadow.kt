package shared.compose

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws behind the content a rounded rect of cornersRadius in color at alpha, blurred by
 * shadowBlurRadius, moved by offsetX/offsetY and grown by spreadX/spreadY on each side: a soft
 * shadow (or, light and moved the other way, a highlight).
 */
fun Modifier.advancedShadow(
    color: Color = Color.Black,
    alpha: Float = 1f,
    cornersRadius: Dp = 0.dp,
    shadowBlurRadius: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    spreadX: Dp = 0.dp,
    spreadY: Dp = 0.dp,
) = drawBehind {
    val paint = Paint()
    paint.asFrameworkPaint().apply {
        this.color = color.copy(alpha = color.alpha * alpha).toArgb()
        if (shadowBlurRadius.toPx() > 0f) maskFilter = BlurMaskFilter(shadowBlurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
    }
    drawIntoCanvas {
        it.drawRoundRect(
            offsetX.toPx() - spreadX.toPx(),
            offsetY.toPx() - spreadY.toPx(),
            size.width + offsetX.toPx() + spreadX.toPx(),
            size.height + offsetY.toPx() + spreadY.toPx(),
            cornersRadius.toPx(),
            cornersRadius.toPx(),
            paint,
        )
    }
}
