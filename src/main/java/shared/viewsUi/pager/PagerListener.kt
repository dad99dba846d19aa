package shared.viewsUi.pager

interface PagerListener {
    /** Before a page change is made. */
    fun onToPagePre(newPage: Int) {}

    /** A page past the last one was asked for. */
    fun onEnd() {}

    fun onToPage(newPage: Int) {}
}
