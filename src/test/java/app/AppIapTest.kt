/*
 * Runs the app's purchase flow under Robolectric. Each test resets Premium, starts the app's
 * session on one host activity and waits until ads are allowed. The tests cover a restore that
 * finds nothing, a catalogue priced in a banned currency, and a test purchase made through the
 * purchase screen. tearDown ends the session and clears the catalogue property and the premium
 * flag, so the next test starts from the same state.
 */
package app

import shared.idleUntil
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.seldenex.shared.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.SharedApp
import shared.TestAppInterface
import shared.ads.Ads
import shared.iap.ActivityPurchase
import shared.iap.Iap
import shared.onboardPaywall.OnboardsPaywalls
import shared.premium.Premium
import shared.session.Session
import shared.session.SessionContextCreator

@RunWith(RobolectricTestRunner::class)
class AppIapTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The app's session starts with this host, restoring purchases as on every start. */
    private fun startSession() {
        SharedApp.appInterface = TestAppInterface()
        SharedApp.session = SessionContextCreator<Session> { AppSession(it) }
        SharedApp.session.addHolder(host)
        idleUntil { Ads.isAdsAllowed }
    }

    @Before
    fun setUp() {
        // Premium's preferences are dropped and set up again from the app before each test.
        Premium.prefs = null
        Premium.first(app)
    }

    @After
    fun tearDown() {
        SharedApp.session.destroySession()
        System.clearProperty("billing.catalogue")
        Premium.setPremium(false)
    }

    @Test
    fun restoreFindsNothingSoPremiumGoesOffThenAdsAreAllowed() {
        // Premium is on before the start, so finding it off afterwards shows that the restore
        // turned it off.
        Premium.setPremium(true)
        startSession()
        assertFalse(Premium.isPremium)
        assertTrue(Ads.isAdsAllowed)
        assertFalse(AppIap.isBannedCurrency())
    }

    @Test
    fun aRoublePriceIsBannedAndGetsNoPaywall() {
        val file = File.createTempFile("catalogue", ".json").apply {
            writeText("""{"products": [{"productId": "week299_3", "type": "subs", "price": 299, "currency": "RUB", "period": "P1W"}]}""")
        }
        // Set before startSession and cleared in tearDown, so only this test's session sees the
        // one-product catalogue.
        System.setProperty("billing.catalogue", file.path)
        startSession()
        idleUntil { AppIap.isBannedCurrency() }
        // A banned currency leaves the inside placement without a paywall.
        assertNull(OnboardsPaywalls.paywallsDataRepo!!.getPaywallId("inside"))
    }

    @Test
    fun aCompletedPurchaseTurnsPremiumOn() {
        // Test mode is begun first, so the session's own begin leaves it on.
        Iap.inst().begin(app, isTestPurchases = true)
        startSession()
        val product = AppIap.inst!!.product1
        idleUntil { product.queriedSuccess }
        product.tryBuy(host)
        // tryBuy starts the purchase screen, which is built here from the intent the app started
        // last.
        val screen = Robolectric.buildActivity(ActivityPurchase::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.buy).performClick()
        assertTrue(Premium.isPremium)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.productPurchased).visibility)
    }
}
