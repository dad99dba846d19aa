/*
 * Holds an ordered list of page wrappers and shows one at a time, either through an optional
 * PagerAnimator or by switching visibility directly. tryToPage notifies listeners before the move.
 * It then passes the old and new pages to the animator or hides and shows them itself, records the
 * new index, and notifies listeners again. An index past the last page fires only onEnd. release
 * drops the listeners, then the animator, then the pages.
 */
package shared.viewsUi.pager

import android.view.View

class Pager {

    var animator: PagerAnimator? = null
        set(value) {
            // Releases the old animator before the new one takes its place, then gives the new one
            // a reference back to this pager.
            field?.release()
            field = value
            value?.pager = this
        }

    /**
     * With no animator there is never an input block.
     */
    fun isInputBlock() = animator?.isInputBlock ?: false

    var pages: MutableList<PageWrapper> = ArrayList()
        private set

    private val listeners = ArrayList<PagerListener>()

    /**
     * -1 means no page is shown yet, so the first tryToPage(0) has no old page to hide.
     */
    var currentPage = -1
        private set

    fun addPage(pageWrapper: PageWrapper) {


        // A duplicate add is ignored, so setPager is not called on the same wrapper twice.
        if (!pages.contains(pageWrapper)) {
            pages.add(pageWrapper)
            pageWrapper.setPager(this)
        }

    }

    fun tryToPage(newPage: Int, ignoreInputBlock: Boolean = false): Boolean {
        // Asking for the current page returns false and notifies no one.
        if (currentPage == newPage) return false

        if (!ignoreInputBlock && isInputBlock()) return false

        // The listener list is copied before iterating, so a listener can add or remove listeners
        // inside its callback.
        listeners.toList().forEach { it.onToPagePre(newPage) }

        // With 3 pages, a move from page 2 by tryNextPage asks for 3. Since 3 >= 3, only onEnd
        // fires, currentPage stays 2, and the call still returns true.
        if (newPage >= pages.size) {
            listeners.toList().forEach { it.onEnd() }
            return true
        }


        // getOrNull turns -1 or any other out-of-range index into null instead of throwing. So the
        // first move has no old page, and tryPrevPage from page 0 hides page 0 and sets
        // currentPage to -1.
        val currentPageWrapper = pages.getOrNull(currentPage)
        val newPageWrapper = pages.getOrNull(newPage)

        // Only wrappers that are Views get animated or change visibility. Other wrappers only get
        // the lifecycle calls in the branch below.
        val currentPageWrapperAsView = currentPageWrapper as? View
        val newPageWrapperAsView = newPageWrapper as? View

        animator.let {
            if (it != null) {
                it.transition(
                    currentPageWrapperAsView,
                    newPageWrapperAsView,
                    currentPage > newPage,
                    ignoreInputBlock
                )
            } else {
                // The old page goes through hide, then GONE, then hidden, before the new page goes
                // through show, then VISIBLE, then showed.
                currentPageWrapper?.hide()
                currentPageWrapperAsView?.setVisibility(View.GONE)
                currentPageWrapper?.hidden()

                newPageWrapper?.show()
                newPageWrapperAsView?.setVisibility(View.VISIBLE)
                newPageWrapper?.showed()
            }
        }


        // Updated right after the animator call or the direct switch, whichever ran.
        currentPage = newPage

        listeners.toList().forEach { it.onToPage(newPage) }

        return true
    }

    fun tryNextPage(ignoreCurrentTransition: Boolean = false) =
        tryToPage(currentPage + 1, ignoreCurrentTransition)

    fun tryPrevPage(ignoreCurrentTransition: Boolean = false) =
        tryToPage(currentPage - 1, ignoreCurrentTransition)


    fun addListener(listener: PagerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PagerListener) {
        listeners.remove(listener)
    }

    fun removeAllListeners() {
        listeners.clear()
    }

    fun detachPages(releasePages: Boolean) {
        pages.forEach {
            // Each page is detached before any release, and the list is then emptied so pages can
            // be added again.
            it.detachFromPager()
            if (releasePages) it.release()
        }
        pages.clear()
    }

    fun release(releasePages: Boolean = true) {
        // Listeners are cleared first, so none of them hears about the teardown.
        removeAllListeners()
        // the setter releases the current animator
        animator = null
        detachPages(releasePages)
    }


}
