/*
 * Tests the Iap billing wrapper under Robolectric. begin starts billing on an activity and idles
 * until it is ready, and queried builds an IapProduct and idles until its callback has run. A
 * catalogue file can be given through the billing.catalogue system property. tearDown destroys Iap
 * and clears that property so each test starts from the default catalogue. The tests cover product
 * details, refused purchases and empty restores, currency detection, and the test-mode purchase
 * screen.
 */
package shared.iap

import shared.idleUntil
import android.app.Activity
import android.os.Looper
import android.view.View
import com.seldenex.shared.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IapTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        Iap.destroy()
        System.clearProperty("billing.catalogue")
    }

    /** Begins billing and waits until it is connected. */
    private fun begin(isTestPurchases: Boolean = false) {
        Iap.inst().begin(activity, isTestPurchases)
        // Iap.inst() is the shared instance. Queries and purchases below need it to be ready
        // first.
        idleUntil { Iap.inst().isReady() }
    }

    private fun queried(sku: String): IapProductData? {
        var result: IapProductData? = null
        var done = false
        // The query runs on construction, and the callback receives the product data, or null for
        // an unknown SKU.
        IapProduct(sku, sku) { result = it; done = true }
        idleUntil { done }
        return result
    }

    @Test
    fun paywallProductsComeWithPricePeriodCurrencyAndTrial() {
        begin()
        val week = queried("week299_3")!!
        // priceAmount is in micros ($2.99 is 2,990,000) and the period is ISO 8601 ("P1W", one
        // week).
        assertEquals(listOf("$2.99", 2_990_000L, "USD", "P1W", 3, true),
            listOf(week.price, week.priceAmount, week.currency?.currencyCode, week.subsDuration, week.trialDurationDays, week.isSubs))
        assertEquals(7, queried("month349")!!.trialDurationDays)
        // A product without a trial reports null, not 0.
        assertNull(queried("week199")!!.trialDurationDays)
        assertNull(queried("unknown_sku"))
        // The default catalogue prices in USD, so neither banned currency is detected.
        assertFalse(IapUtils.isRUB() || IapUtils.isBYN())
    }

    @Test
    fun purchasesAreRefusedAndNothingIsRestored() {
        begin()
        val completions = mutableListOf<Boolean>()
        Iap.inst().addListener(object : IapListener {
            override fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) { completions += isSuccess }
        })
        var product: IapProduct? = null
        product = IapProduct("week199", "p2") {}
        idleUntil { product.queried }
        product.tryBuy(activity) { success, _ -> completions += success }
        shadowOf(Looper.getMainLooper()).idle()
        // Outside test mode, a purchase completes through neither the listener nor the callback.
        assertEquals(emptyList<Boolean>(), completions)

        var restored: Int? = null
        // With every flag set, the restore still finds nothing and reports a count of 0.
        IapPurchasesRestorer.tryRestoreSkusAndGetCount(app, true, true, true, true) { restored = it }
        idleUntil { restored != null }
        assertEquals(0, restored)
    }

    @Test
    fun lastPriceCurrencyTellsABannedCurrency() {
        val file = File.createTempFile("catalogue", ".json").apply {
            // Each catalogue entry gives productId, type, price, currency and period.
            writeText("""{"products": [{"productId": "week199", "type": "subs", "price": 199, "currency": "RUB", "period": "P1W"}]}""")
        }
        System.setProperty("billing.catalogue", file.path)
        begin()
        assertEquals("RUB", queried("week199")!!.currency?.currencyCode)
        // isRUB follows the currency of the last queried price.
        assertTrue(IapUtils.isRUB())
        assertFalse(IapUtils.isBYN())
    }

    @Test
    fun testModeScreenBuysOrCancels() {
        begin(isTestPurchases = true)
        val product = IapProduct("week299_3", "p1") {}
        idleUntil { product.queried }
        val results = mutableListOf<Boolean>()
        product.tryBuy(activity) { success, _ -> results += success }
        // In test mode, tryBuy starts ActivityPurchase. The screen is built from that intent, and
        // it shows the SKU.
        val screen = Robolectric.buildActivity(ActivityPurchase::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("week299_3", screen.findViewById<android.widget.TextView>(R.id.skuText).text)
        screen.findViewById<View>(R.id.buy).performClick()
        // Buy reports success at once and shows the purchased marker.
        assertEquals(listOf(true), results)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.productPurchased).visibility)

        product.tryBuy(activity) { success, _ -> results += success }
        val second = Robolectric.buildActivity(ActivityPurchase::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Cancel reports false and finishes the screen.
        second.findViewById<View>(R.id.cancel).performClick()
        assertEquals(listOf(true, false), results)
        assertTrue(second.isFinishing)
    }
}
