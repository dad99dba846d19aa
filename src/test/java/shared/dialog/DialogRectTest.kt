/*
 * Tests DialogRect shown as a fragment under the tag "rect" on a resumed activity. open builds a
 * subclass that counts onDismiss calls, sets whether a background tap dismisses, puts a TextView
 * in as content and shows the dialog. The tests then check the content container, where the
 * background view sits, and how many dismissals a background tap causes.
 */
package shared.dialog

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seldenex.shared.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogRectTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the dialog with a reader of the count, because the counter is a captured local that
     * callers cannot reach directly.
     */
    private fun open(dismissOnBackground: Boolean): Pair<DialogRect, () -> Int> {
        var dismissed = 0
        val dialog = object : DialogRect(activity) {
            override fun onDismiss() { dismissed++ }
        }
        dialog.dismissOnBackgroundClicked = dismissOnBackground
        dialog.setContent(TextView(activity).apply { text = "Hello" })
        dialog.tryShow(activity, "rect")
        idle()
        return dialog to { dismissed }
    }

    @Test
    fun showsItsContentAndABackgroundTapDismisses() {
        val (dialog, dismissed) = open(true)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("rect"))
        val container = dialog.rootView!!.findViewById<android.view.ViewGroup>(R.id.dialogContentContainer)
        assertEquals("Hello", (container.getChildAt(0) as TextView).text)
        // The background view is a direct child of the dialog's root view.
        assertSame(dialog.rootView, dialog.rootView!!.findViewById<android.view.View>(R.id.background).parent)
        dialog.rootView!!.findViewById<android.view.View>(R.id.background).performClick()
        idle()
        // One tap gives exactly one dismissal and removes the fragment.
        assertEquals(1, dismissed())
        assertNull(activity.supportFragmentManager.findFragmentByTag("rect"))
    }

    @Test
    fun backgroundTapIsIgnoredWhenToldSo() {
        val (dialog, dismissed) = open(false)
        dialog.rootView!!.findViewById<android.view.View>(R.id.background).performClick()
        idle()
        // With background dismissal off, the tap neither calls onDismiss nor removes the fragment.
        assertEquals(0, dismissed())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("rect"))
    }
}
