package app.ui.paywall.themed1

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import app.R
import java.time.Duration
import java.util.Currency
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallProductData
import shared.onboardPaywall.data.ProductPeriod
import shared.onboardPaywall.ui.paywall.PaywallState

/** On a phone's full screen, where every part of the paywall has its room. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp-xhdpi")
class PaywallThemed1Test {
    private val app = RuntimeEnvironment.getApplication()
    private val data = PaywallData("inside", 1, "v", products = listOf(
        PaywallProductData("week", "$2.99", 2.99, Currency.getInstance("USD"), ProductPeriod.week, 3)))

    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
    }

    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    /** Where each text of the screen is drawn when its caller passes [modifier]. The screen
     *  animates without end, so frames are run for a while instead of to idle. */
    private fun textBounds(modifier: Modifier): Map<String, Rect> {
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { PaywallThemed1Screen(modifier, 1, PaywallState(showed = true), data) {} }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val nodes = composeRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        val bounds = nodes.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to node.boundsInRoot } }.toMap()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return bounds
    }

    @Test
    fun aCallersPaddingPadsTheScreenNotItsRowsAndGaps() {
        val plain = textBounds(Modifier)
        val padded = textBounds(Modifier.padding(vertical = 8.dp))
        val first = app.getString(R.string.paywall_feature1).uppercase()
        val second = app.getString(R.string.paywall_feature2).uppercase()
        val noPayment = app.getString(R.string.no_payment_required_now)
        for (bounds in listOf(plain, padded)) {
            // A feature's text takes 0.6 of its row, and rows and gaps share the list evenly.
            assertEquals(0.3f, bounds.getValue(first).height / (bounds.getValue(second).center.y - bounds.getValue(first).center.y), 0.02f)
        }
        // From the price to the line under the pill, the gaps keep their own heights.
        fun priceBlock(bounds: Map<String, Rect>) = bounds.getValue(noPayment).top - bounds.entries.single { it.key.contains("2.99") }.value.top
        assertEquals(priceBlock(plain), priceBlock(padded), 1f)
    }
}
