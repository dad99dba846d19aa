/*
 * Applies optional view settings from paywall or onboarding data to supplied views, and runs a
 * looping pulse-and-shine animation on a call-to-action button. The close-button, shine and
 * features-card methods do nothing until show() sets showing, so show() must come before them; the
 * price and bottom-text methods ignore showing. The close button is resized from its first
 * measured width and faded in once. The two shine animators are kept in fields so release() can
 * cancel them.
 */
package shared.onboardPaywall.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import shared.onboardPaywall.data.OnboardData
import shared.onboardPaywall.data.PaywallData
import shared.viewsUi.gone
import shared.viewsUi.visible

class OnboardPaywallViewUtils(
    val view: View
) {
    var animButton: ValueAnimator? = null
    var animShine: ValueAnimator? = null

    var showing: Boolean = false
    var buttonShineStarted: Boolean = false

    /**
     * Zero means no base width captured yet; later resizes always scale from this base, so
     * repeated calls do not compound.
     */
    var defaultCloseSize: Float = 0f
    var closeAnimStarted: Boolean = false
    var targetCloseAlpha: Float = 0.70f

    var productsCount: Int = 0

    fun updateCloseButton(
        paywallData: PaywallData?,
        closeButton: View,
    ) {
        if (!showing) return

        val data = paywallData ?: return
        val config = data.viewConfig ?: return

        // If the button is not laid out yet its width is 0, so capture is retried on the next
        // call.
        if (defaultCloseSize == 0f) {
            defaultCloseSize = closeButton.width.toFloat()
        }

        if (defaultCloseSize > 0) {
            val params = closeButton.layoutParams
            // Example: base 50 px at 80 percent gives a 40 px square button.
            val sizePercent = (config.closeCrossSizePercent ?: 100f) / 100f
            Log.e("updateCloseButton", "sizeMultiplier $sizePercent")
            params.width = (defaultCloseSize * sizePercent).toInt()
            params.height = params.width
            Log.e("updateCloseButton", "width ${params.width}")
            closeButton.layoutParams = params
        }

        Log.e("updateCloseButton", "defaultCloseSize $defaultCloseSize")

        // closeAnimStarted is set only when a fade time is configured; without one, the alpha is
        // reapplied on every call.
        if (closeAnimStarted) return

        // A percent of 70 gives alpha 0.7.
        config.closeCrossTransparency?.let { transparencyPercent ->
            targetCloseAlpha = transparencyPercent / 100f
        }
        closeButton.alpha = targetCloseAlpha

        val timeSec = config.closeCrossTimeSec
        if (timeSec != null) {
            closeAnimStarted = true
            // A time of 0 shows the button at the target alpha at once; 3 fades it in from
            // invisible over 3000 ms.
            if (timeSec > 0) {
                closeButton.alpha = 0f
                closeButton.clearAnimation()
                closeButton.animate()
                    .alpha(targetCloseAlpha)
                    .setDuration(timeSec * 1000L)
                    .start()
            }
        }
    }

    fun updateButtonShine(
        paywallData: PaywallData?,
        button: View,
        shine: ImageView,
    ) {
        // Missing config means no animation and a 3-second cycle; the OnboardData overload does
        // the same.
        val animate = paywallData?.viewConfig?.buttonAnimate ?: false
        val color = paywallData?.viewConfig?.buttonAnimateColor
        val timeSec = paywallData?.viewConfig?.buttonAnimateTimeSec ?: 3
        updateButtonShine(animate, color, button, shine, timeSec)
    }

    fun updateButtonShine(
        onboardData: OnboardData?,
        button: View,
        shine: ImageView,
    ) {
        val animate = onboardData?.viewConfig?.buttonAnimate ?: false
        val color = onboardData?.viewConfig?.buttonAnimateColor
        val timeSec = onboardData?.viewConfig?.buttonAnimateTimeSec ?: 3
        updateButtonShine(animate, color, button, shine, timeSec)
    }

    fun updateButtonShine(
        animate: Boolean,
        color: Int?,
        button: View,
        shine: ImageView,
        timeSec: Int = 3
    ) {
        if (!showing) return
        // Once started, later calls are ignored even if the config changes.
        if (buttonShineStarted) return

        // Hidden first, so a disabled config leaves no shine visible.
        shine.gone()
        if (!animate) return

        buttonShineStarted = true
        shine.visible()
        color?.let { shine.setColorFilter(it) }

        animButton?.cancel()
        // Button stays idle for most of the cycle, then pulses near the end
        animButton =
            ValueAnimator.ofFloat(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0.3f, 1f, 0f)
                .apply {
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        // Value 0 keeps full size, 1 shrinks to 0.8 and 0.3 gives 0.94. With 15
                        // evenly spaced keyframes, the first 10 of 14 intervals stay at 0, so
                        // roughly 71% of each cycle is idle.
                        button.scaleX = 0.8f + 0.2f * (1 - value)
                        button.scaleY = button.scaleX
                    }
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 1000L * timeSec
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                    start()
                }

        animShine?.cancel()
        // Shine sweeps across the button from left edge to right edge
        animShine =
            ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f).apply {
                addUpdateListener {
                    // Widths are read on every frame so size changes are picked up. Value 0 puts
                    // the shine fully off the left edge and value 1 puts it at the button's right
                    // edge.
                    val minX = -shine.width.toFloat()
                    val maxX = button.width.toFloat() + shine.width
                    val value = it.animatedValue as Float
                    shine.translationX = minX + (maxX * value)
                    button.scaleY = button.scaleX
                }
                interpolator = LinearInterpolator()
                duration = (1.34f * 1000f * timeSec).toLong()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
    }

    fun featuresCardBlur(blur: View, features: View) {
        if (!showing) return
        // Clips the blur view's drawing to its outline.
        blur.clipToOutline = true
        features.translationX = 0.1f
        features.clearAnimation()
        features
            .animate()
            .translationX(0f)
            .setDuration(1000L)
    }

    fun updatePriceText(
        textView: TextView,
        paywallData: PaywallData?,
    ) {
        paywallData?.viewConfig?.priceSize?.let {
            // priceSize is applied in scaled pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
        }
    }

    fun updateBottomText(
        textView: TextView,
        paywallData: PaywallData?,
    ) {
        // Keeps the text's RGB and replaces only its alpha, so 50 percent becomes alpha 127.
        paywallData?.viewConfig?.bottomTextTransparency?.let { transparency ->
            val alpha = transparency / 100f
            val color = textView.currentTextColor
            val newColor = Color.argb(
                (alpha * 255).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
            textView.setTextColor(newColor)
        }
    }

    /**
     * buttonShineStarted and closeAnimStarted stay set, so later updates do not restart these
     * animations.
     */
    fun release() {
        animButton?.cancel()
        animButton = null

        animShine?.cancel()
        animShine = null
    }

    fun hide() {
        // Blocks later gated updates but does not stop animations already running.
        showing = false
    }

    fun show() {
        if (!showing) {
            showing = true
        }
    }
}
