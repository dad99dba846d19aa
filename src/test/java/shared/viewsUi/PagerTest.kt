/*
 * Runs a Pager with SmoothPagerAnimator over two pages attached to a live activity, and moves the
 * main looper forward by hand so each transition finishes. Each Page records every AnimState it
 * gets, and a listener records page changes and the end. The checks cover the order of a shown
 * page's states, input blocked while a transition runs, a hidden page turning GONE, and input
 * coming back after a step back past the first page.
 */
package shared.viewsUi

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.viewsUi.pager.AnimState
import shared.viewsUi.pager.Pager
import shared.viewsUi.pager.PagerListener
import shared.viewsUi.pager.PagerPage
import shared.viewsUi.pager.PagerPageViewWrapper
import shared.viewsUi.pager.SmoothPagerAnimator

@RunWith(RobolectricTestRunner::class)
class PagerTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Runs the posted tasks and animation frames due within ms. 1000 ms is taken as long enough
     * for a full transition.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    class Page(context: android.content.Context) : FrameLayout(context), PagerPage {
        val states = mutableListOf<AnimState>()
        override val view: View get() = this
        override fun animStateUpdated(state: AnimState) { states += state }
    }

    @Test
    fun animatorShowsPagesInTurnAndBlocksInputMeanwhile() {
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val pages = List(2) { Page(activity) }
        val pager = Pager()
        pager.animator = SmoothPagerAnimator()
        // The pager holds the wrappers, not the Page views, which is why pager.pages[0] is checked
        // as a View for GONE.
        pages.forEach { page -> pager.addPage(PagerPageViewWrapper(activity, 0) { page }.also { root.addView(it) }) }
        val events = mutableListOf<String>()
        pager.addListener(object : PagerListener {
            override fun onToPage(newPage: Int) { events += "to $newPage" }
            override fun onEnd() { events += "end" }
        })

        assertTrue(pager.tryNextPage())
        pass(1000)
        assertEquals(listOf(AnimState.hidden, AnimState.showing, AnimState.showed), pages[0].states)
        assertTrue(pager.tryNextPage())
        assertTrue(pager.isInputBlock())
        // A request made while input is blocked returns false and is dropped, not queued.
        assertFalse(pager.tryNextPage())
        pass(1000)
        assertEquals(AnimState.hidden, pages[0].states.last())
        assertEquals(View.GONE, (pager.pages[0] as View).visibility)
        // Past the last page the request still returns true, but it ends the pager: the listener
        // gets "end" instead of a third "to".
        assertTrue(pager.tryNextPage())
        assertEquals(listOf("to 0", "to 1", "end"), events)

        // Back past the first page leaves no page shown, and input comes back all the same.
        assertTrue(pager.tryToPage(-1))
        pass(1000)
        assertTrue(pager.tryToPage(0))
    }
}
