/*
 * Animates a page switch: the old view fades, shrinks slightly and becomes GONE, while the new
 * view fades in, slides from a horizontal offset and settles from a slight overscale. hide() sets
 * an input block, and transition then returns false unless ignoreInputBlock is passed.
 * canSwitchPageRunnable, posted on the main-thread handler, clears that block after
 * inputBlockDurationMs. PageWrapper pages are told when hiding and showing start and end.
 */
package shared.viewsUi.pager

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class SmoothPagerAnimator : PagerAnimator {

    var openingPage: View? = null

    override var isInputBlock : Boolean = false
        private set

    override var pager: Pager? = null

    var showForce = 1f
    var showDurationMs = 500L
    var hideDurationMs = 300L
    var showDelayMs = 300L
    var hideDelayMs = 0L
    var inputBlockDurationMs = 500L
    var isTranslationXY = true
    // One handler, so each removeCallbacks finds what an earlier call posted.
    private val handler = Handler(Looper.getMainLooper())

    override fun transition(pageOld: View?, pageNew: View?, invert: Boolean, ignoreInputBlock : Boolean)
    : Boolean {
        if( isInputBlock && !ignoreInputBlock){
            return false
        }
        // Cancels a pending release so an earlier timer cannot lift the block that hide() is about
        // to set.
        handler.removeCallbacks(canSwitchPageRunnable)
        pageOld?.let { old ->
            hide(old, invert)
        }
        pageNew?.let { new ->
            show(new, invert)
        }
        // With no page to show, nothing else lifts the block that hide() set.
        if (pageNew == null) handler.postDelayed(canSwitchPageRunnable, inputBlockDurationMs)
        return true
    }

    // Releases the input block once the show animation has had time to run
    val canSwitchPageRunnable = Runnable {
        isInputBlock = false
    }

    override fun hide(page : View, invert: Boolean) {
        val wrapper = (page as? PageWrapper)
        // Set before the animation starts, so transition calls made during the hide are refused.
        isInputBlock = true
        page.clearAnimation()
        page.animate().alpha(0f).scaleX(0.99f).scaleY(0.99f)
            .setDuration(hideDurationMs).setStartDelay(hideDelayMs)
            .withEndAction {
                page.visibility = View.GONE
                wrapper?.hidden()
            }
        wrapper?.hide()
    }

    override fun show(page : View, invert: Boolean) {
        val wrapper = (page as? PageWrapper)
        // The sign sets the entry side: with showForce 1 the page starts 40 px to the right, or 40
        // px to the left when invert is true, and slides back to 0.
        val f = if (invert) -1f else +1f
        page.clearAnimation()
        page.alpha = 0f
        if(isTranslationXY){
            page.translationX = showForce * 40f * f
        }else{
            page.setX(showForce * 40f * f)
        }
        page.scaleX = 1.01f
        page.scaleY = 1.01f
        page.visibility = View.VISIBLE
        page.animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setDuration(showDurationMs)
            .setStartDelay(showDelayMs)
            .setInterpolator(LinearOutSlowInInterpolator())
            .also {
                if(isTranslationXY) {
                    it.translationX(0f)
                } else {
                    it.x(0f)
                }
            }
            .withEndAction {
                wrapper?.showed()
            }
        wrapper?.show()
        openingPage = page
        // Restarting the timer makes the block end inputBlockDurationMs after the latest show, not
        // the first.
        handler.removeCallbacks(canSwitchPageRunnable)
        handler.postDelayed(canSwitchPageRunnable, inputBlockDurationMs);
    }

    override fun release() {
        // No timer is posted here, so the block stays set until show() posts canSwitchPageRunnable
        // again.
        isInputBlock = true
    }
}
