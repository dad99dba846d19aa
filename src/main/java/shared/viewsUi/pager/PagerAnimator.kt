package shared.viewsUi.pager

import android.view.View

/**
 * Moves a Pager from one page view to the next. While isInputBlock, the pager takes no page change
 * that does not ignore it.
 */
interface PagerAnimator {
    val isInputBlock: Boolean
    var pager: Pager?

    /** Returns false when it took no transition. */
    fun transition(pageOld: View?, pageNew: View?, invert: Boolean, ignoreInputBlock: Boolean): Boolean
    fun hide(page: View, invert: Boolean)
    fun show(page: View, invert: Boolean)
    fun release()
}
