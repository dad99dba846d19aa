/*
 * A FrameLayout page whose content is always a PagerPage, built by a callback either at once or
 * after a posted delay. Until the content exists, it records the pager and animation state, and
 * inflatePage replays them onto the new page. Later setPager and show/hide calls are forwarded
 * straight to the page. After release, inflation and setPager do nothing.
 */
package shared.viewsUi.pager

import android.content.Context
import android.widget.FrameLayout

class PagerPageWrapper(
    context: Context,
    inflateDelayMs: Long = 90,
    val inflate: () -> PagerPage,
) : FrameLayout(context), PageWrapper {

    var animState = AnimState.hidden
        private set


    val pager get() = currentPager

    private var currentPager: Pager? = null
    private var pagerPage: PagerPage? = null
    private var released = false

    init {
        // A delay of 0 or less inflates inside the constructor. The default of 90 ms posts
        // inflation to this view's message queue.
        if (inflateDelayMs <= 0) {
            inflatePage()
        } else {
            this.postDelayed({
                inflatePage()
            }, inflateDelayMs)
        }
        animState = AnimState.hidden
    }

    fun inflatePage() {
        // Stops a delayed inflation that fires after release.
        if (released) return
        pagerPage = inflate()
        // pagerPage was just assigned, so the !! cannot fail here.
        addView(pagerPage!!.view)
        pagerPage?.setPager(currentPager)
        pagerPage?.animStateUpdated(animState)
        // Runs only if setPager came before inflation. Otherwise setPager will make this call when
        // it arrives.
        if (currentPager != null) pagerPage?.onAttachedToPager()
    }


    // PageWrapper

    override fun setPager(pager: Pager) {
        if (released) return
        currentPager = pager
        pagerPage?.setPager(pager)
        // Skipped while the page is not yet inflated, since inflatePage will replay the attach.
        pagerPage?.onAttachedToPager()
    }

    override fun show() {
        animState = AnimState.showing
        // Each state change is recorded even before inflation, so the page starts in the latest
        // state.
        pagerPage?.animStateUpdated(animState)
    }

    override fun showed() {
        animState = AnimState.showed
        pagerPage?.animStateUpdated(animState)
    }

    override fun hide() {
        animState = AnimState.hidding
        pagerPage?.animStateUpdated(animState)
    }

    override fun hidden() {
        animState = AnimState.hidden
        pagerPage?.animStateUpdated(animState)
    }

    override fun detachFromPager() {
        pagerPage?.onDetachedFromPager()
        // released stays false, so this wrapper can later be attached to a pager again.
        currentPager = null
    }

    override fun release() {
        // Set first, so a pending delayed inflation and any later setPager are ignored.
        released = true
        removeAllViews()
        currentPager = null
        pagerPage?.release()
        pagerPage = null
    }

}
