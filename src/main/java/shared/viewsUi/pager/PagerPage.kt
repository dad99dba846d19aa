package shared.viewsUi.pager

import android.view.View

/**
 * The content of a page wrapper, told of its pager and its animation state.
 */
interface PagerPage {
    val view: View
    fun setPager(pager: Pager?) {}
    fun animStateUpdated(state: AnimState) {}
    fun onAttachedToPager() {}
    fun onDetachedFromPager() {}
    fun release() {}
}
