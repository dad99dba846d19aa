package shared.viewsUi.cut

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shows only the part of its children from the left edge to cutEndPoint of its width (0..1), e.g.
 * 0.9 for a rating of 4.5 stars out of 5.
 */
class LinearCutView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var cutEndPoint = 1f

    fun setCutEndPoint(point: Float) {
        cutEndPoint = point.coerceIn(0f, 1f)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(0f, 0f, width * cutEndPoint, height.toFloat())
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
