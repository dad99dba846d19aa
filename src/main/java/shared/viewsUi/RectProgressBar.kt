/*
 * Draws a horizontal progress bar: the background fills the whole view and the foreground covers
 * width times progressSmooth from the left, so progress is a fraction from 0 to 1. Setting
 * progress goes through onProgressUpdated, which either copies it straight into progressSmooth or,
 * when isSmooth is on, animates progressSmooth toward it with a ValueAnimator whose updates redraw
 * the view. setProgressImmediate skips the animation in either mode.
 */
package shared.viewsUi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.seldenex.shared.R
import kotlin.properties.Delegates

class RectProgressBar : View {

    private val bgPaint:Paint
    private val fgPaint:Paint

    var progress:Float = .5f
        set(value) {
            field = value
            onProgressUpdated()
        }
    var isSmooth = false
    var smoothDuration = 1000L
    var progressSmooth = .5f
        private set
    var isRounded:Boolean by Delegates.observable(false) { _, _, _ ->
        invalidate()
    }
    /**
     * The colour and shape setters only update the paint and redraw; a delegate's initial value
     * fires no callback, so the constructors copy the colours into the paints themselves.
     */
    var colorBg:Int by Delegates.observable(Color.BLUE) { _, _, value ->
        bgPaint.color = value
        invalidate()
    }
    var colorFg:Int by Delegates.observable(Color.RED) { _, _, value ->
        fgPaint.color = value
        invalidate()
    }
    private var progressSmoothAnimator: ValueAnimator? = null

    constructor(context:Context):super(context) {
        bgPaint = Paint()
        bgPaint.color = colorBg
        fgPaint = Paint().apply {
            isAntiAlias = true
            color = colorFg
        }
    }

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet) {
        bgPaint = Paint()
        bgPaint.color = colorBg
        fgPaint = Paint().apply {
            isAntiAlias = true
            color = colorFg
        }

        context.obtainStyledAttributes(attributeSet, R.styleable.RectProgressBar).apply {
            // isSmooth is still false when this runs, so the XML progress is applied without
            // animation.
            progress = getFloat(R.styleable.RectProgressBar_progressPercent, progress)
            isSmooth = getBoolean(R.styleable.RectProgressBar_isSmooth, isSmooth)
            smoothDuration = getInt(R.styleable.RectProgressBar_smoothDuration, smoothDuration.toInt()).toLong()
            colorBg = getColor(R.styleable.RectProgressBar_colorBg, colorBg)
            colorFg = getColor(R.styleable.RectProgressBar_colorFg, colorFg)
            isRounded = getBoolean(R.styleable.RectProgressBar_isRounded, isRounded)
            recycle()
        }
    }

    /**
     * Cancels a running animation, then sets progressSmooth first, so in smooth mode the
     * progress == progressSmooth check finds them equal and no animation starts.
     */
    fun setProgressImmediate(progress:Float) {
        progressSmoothAnimator?.cancel()
        progressSmooth = progress
        this.progress = progress
    }

    private fun onProgressUpdated() {
        if (!isSmooth) {
            progressSmoothAnimator?.cancel()
            progressSmoothAnimator = null
            progressSmooth = progress
            invalidate()
        } else {
            // The target is already shown, so only a redraw is needed for any other change.
            if (progress == progressSmooth) {
                invalidate()
            } else {
                progressSmoothAnimator?.cancel()
                // The animation starts from the current progressSmooth, even mid-animation, so a
                // new target continues from where the bar is instead of jumping.
                progressSmoothAnimator = ValueAnimator.ofFloat(progressSmooth, progress)?.apply {
                    duration = smoothDuration
                }
                // The curve starts fast and slows into the target.
                progressSmoothAnimator?.interpolator = LinearOutSlowInInterpolator()
                progressSmoothAnimator?.addUpdateListener {
                    progressSmooth = it.animatedValue as Float
                    invalidate()
                }
                progressSmoothAnimator?.start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)
        if (isRounded) {
            // Rounded mode ends the rectangle half a height early and adds a circle of radius
            // height/2 centred there; for example, with width 200, height 20 and progressSmooth
            // 0.5, the rectangle runs to 90 and the circle is centred at 90, reaching 100.
            canvas.drawRect(0f, 0f, width * progressSmooth - height / 2f, height.toFloat(), fgPaint)
            canvas.drawCircle(width * progressSmooth - height / 2f, height / 2f, height / 2f, fgPaint)
        } else {
            canvas.drawRect(0f, 0f, width * progressSmooth, height.toFloat(), fgPaint)
        }
    }

}
