package shared.viewsUi.pager

/**
 * A page as the Pager holds it, told of its pager and of each step of its showing and hiding.
 */
interface PageWrapper {
    fun setPager(pager: Pager)
    fun show()
    fun showed()
    fun hide()
    fun hidden()
    fun detachFromPager()
    fun release()
}
