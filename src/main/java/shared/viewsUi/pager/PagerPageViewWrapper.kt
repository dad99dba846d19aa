/*
 * A FrameLayout page that builds its content lazily from a callback, either at once or after a
 * posted delay. It forwards the pager and show/hide states to that content when the content is a
 * PagerPage. Before inflation, setPager and the state calls only record the pager and state, and
 * inflatePage replays them onto the content once it is added. After release, inflation and
 * setPager do nothing.
 */
package shared.viewsUi.pager

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class PagerPageViewWrapper(
    context: Context,
    inflateDelayMs: Long = 90,
    val inflate: () -> View,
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
        val view = inflate()
        // A plain View that is not a PagerPage is shown as-is and gets no pager or state
        // callbacks.
        pagerPage = view as? PagerPage
        // a page supplies its own content view
        addView(pagerPage?.view ?: view)
        pagerPage?.setPager(currentPager)
        pagerPage?.animStateUpdated(animState)
        // Runs only if setPager came before inflation. Otherwise setPager will make this call when
        // it arrives.
        if (currentPager != null) pagerPage?.onAttachedToPager()
    }


    // PageWrapper

    override fun setPager(pager: Pager) {
        // A released wrapper keeps no pager, even if it is added to one again.
        if (released) return
        currentPager = pager
        pagerPage?.setPager(pager)
        // Skipped while the content is not yet inflated, since inflatePage will then call it.
        pagerPage?.onAttachedToPager()
    }

    override fun show() {
        animState = AnimState.showing
        pagerPage?.animStateUpdated(animState)
    }

    override fun showed() {
        animState = AnimState.showed
        pagerPage?.animStateUpdated(animState)
    }

    override fun hide() {
        // The hiding state is named hidding in AnimState, and this code uses that name as it
        // stands.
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
