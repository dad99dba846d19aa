/*
 * Robolectric tests for the onboarding and paywall flow in OnboardsPaywalls. A show call only
 * queues an intent; openHost builds ActivityOnboardPaywall from that intent, and the themed
 * fragment is found inside the fragment tagged "onboardPaywall". Paywall events go straight to
 * handleEvent, with no taps. setUp must finish first: it swaps in a test app interface that
 * records main-screen launches, starts a session on host, and waits for the remote fetch, the
 * "inside" products and ads being allowed. tearDown resets the shared singletons, premium and
 * frame pausing between tests.
 */
package shared.onboardPaywall

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.AppIap
import app.OnboardsPaywallsFragmentsRepo
import app.AppSession
import app.ui.paywall.themed1.PaywallThemed1Fragment
import kotlinx.coroutines.runBlocking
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
import shared.iap.Iap
import org.robolectric.shadows.ShadowLog
import shared.onboardPaywall._old.DiscountPaywall
import shared.onboardPaywall.ui.PaywallProductView
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.onboardPaywall.ui.paywall.PaywallTypeFragment
import shared.premium.Premium
import shared.remoteconfig.RemoteConfig
import shared.session.Session
import shared.session.SessionContextCreator

@RunWith(RobolectricTestRunner::class)
class OnboardPaywallTest {
    /**
     * Its shadow queues the activities that show calls start; openHost and the peek checks read
     * them from there.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A plain host screen that holds the session and serves as the context for every show call.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val mainShown = mutableListOf<Context>()
    /**
     * Every opened host is kept here so tearDown can destroy it.
     */
    private val hosts = mutableListOf<org.robolectric.android.controller.ActivityController<ActivityOnboardPaywall>>()

    /** The themed paywall animates without end, so the looper is run for a while, not to idle. */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

    /**
     * Hands the 50 ms looper step and the condition to shared.idleUntil.
     */
    private fun idleUntil(done: () -> Boolean) = shared.idleUntil(::pass, done)

    @Before
    fun setUp() {
        // Main-screen launches are only recorded, so the first-start test can check which screen
        // asked for one.
        SharedApp.appInterface = object : TestAppInterface() {
            override fun showMainActivity(context: Context, extras: Bundle?) { mainShown += context }
        }
        // Each holder context gets an AppSession built from it.
        SharedApp.session = SessionContextCreator<Session> { AppSession(it) }
        var fetched = false
        // The flag is set on any fetch result, success or failure, so setUp doesn't hang when a
        // fetch fails.
        RemoteConfig.addListener(object : shared.remoteconfig.RemoteConfigListener {
            override fun onRemoteFetched(isSuccess: Boolean) { fetched = true }
        })
        SharedApp.session.addHolder(host)
        // The session's remote fetch refreshes the products; then the paywall's are asked for.
        idleUntil { fetched }
        var ready = false
        // Product loading for "inside" starts only after the remote fetch has been waited for.
        AppIap.inst!!.withRemoteAndProductsFor("inside") { ready = true }
        // Ads are allowed once the purchases were restored, which also sets premium.
        idleUntil { ready && shared.ads.Ads.isAdsAllowed }
    }

    @After
    fun tearDown() {
        // openHost pauses frames globally, and this lets the next test start with frames running.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        // Ended hosts resume the app-return ads they paused.
        hosts.forEach { it.destroy() }
        // Destroying the session and clearing premium matter because setUp's restore and
        // premiumUsersGetNoPaywall can both leave premium on.
        SharedApp.session.destroySession()
        Premium.setPremium(false)
    }

    /** Opens the host screen the way the app does, from an intent the call started. Frames are
     *  held, as the themed paywall animates without end and the looper would never be idle. */
    private fun openHost(): ActivityOnboardPaywall {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // Takes the intent off the queue, so each show call can be opened only once.
        val intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(ActivityOnboardPaywall::class.java, intent).setup()
        hosts += controller
        val activity = controller.get()
        // A single 50 ms step lets posted fragment transactions run before the caller looks up
        // fragments.
        pass()
        return activity
    }

    /**
     * single() fails the test if the type fragment holds no themed child or more than one.
     */
    private fun themedPaywall(activity: ActivityOnboardPaywall) =
        (activity.supportFragmentManager.findFragmentByTag("onboardPaywall") as PaywallTypeFragment)
            .childFragmentManager.fragments.filterIsInstance<PaywallThemed1Fragment>().single()

    @Test
    fun paywallShowsTheStoreProductsAndCloseLeavesIt() {
        OnboardsPaywalls.showPaywall(host, "inside", "crown")
        val activity = openHost()
        val paywall = themedPaywall(activity)
        // The "crown" paywall for "inside" opens with theme 1.
        assertEquals(1, paywall.params?.getInt("theme"))
        // The three looks by paywall id; other ids have none.
        val looks = OnboardsPaywallsFragmentsRepo()
        assertEquals(listOf(1, 2, 3), (1..3).map { (looks.getPaywallFragment(it) as PaywallThemed1Fragment).params?.getInt("theme") })
        assertNull(looks.getPaywallFragment(4))
        // The paywall data for type "inside" and id 1, whose three products are checked below in
        // order.
        val data = OnboardsPaywalls.paywallsDataRepo!!.getPaywallData("inside", 1)!!
        assertEquals(listOf("week299_3" to 2.99, "week199" to 1.99, "month349" to 3.49), data.products!!.map { it.sku to it.priceValue })
        assertEquals(listOf(3, 0, 7), data.products!!.map { it.daysFree })

        runBlocking { OnboardsPaywalls.handleEvent(PaywallEvent.Showed(data)) }
        // Only names ending in paywall_shown are kept, so other analytics events can't change the
        // result.
        assertEquals(listOf("paywall_shown", "inside_paywall_shown"),
            ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.endsWith("paywall_shown") })

        // Buy is refused by the store: no premium, and the paywall stays.
        runBlocking { OnboardsPaywalls.handleEvent(PaywallEvent.Buy(data, activity, data.products!![0])) }
        // One step lets the store's refusal arrive before premium and finishing are checked.
        pass()
        assertFalse(Premium.isPremium)
        assertFalse(activity.isFinishing)

        runBlocking { OnboardsPaywalls.handleEvent(PaywallEvent.Close) }
        // Close finishes the host; it may do so after posted work, hence the wait.
        idleUntil { activity.isFinishing }
    }

    @Test
    fun productRowShowsTheTrialAndThePrice() {
        // The first product is week299_3, with 3 free days at 2.99 a week, and the row's two texts
        // are built from those values.
        val product = OnboardsPaywalls.paywallsDataRepo!!.getPaywallData("inside", 1)!!.products!![0]
        val row = PaywallProductView(host, com.seldenex.shared.R.layout.paywall_product)
        row.setData(product)
        assertEquals("3 days FREE", row.productTextView!!.text.toString())
        assertEquals("then $2.99 / week", row.findViewById<android.widget.TextView>(com.seldenex.shared.R.id.productPriceText).text.toString())
    }

    @Test
    fun theDiscountWindowTurnsTheNextPaywallIntoTheDiscountOne() {
        // The window starts closed; startDiscount opens it until more than 23 hours from now.
        assertFalse(DiscountPaywall.isDiscountPaywallActive(app))
        DiscountPaywall.startDiscount(app)
        assertTrue(DiscountPaywall.isDiscountPaywallActive(app))
        assertTrue(DiscountPaywall.getDiscountEndTime(app) > System.currentTimeMillis() + 23 * 3600 * 1000L)
        // Called with no type, showPaywall picks "discount" while the window is open; peek leaves
        // the intent queued for openHost.
        OnboardsPaywalls.showPaywall(host)
        assertEquals("discount", shadowOf(app).peekNextStartedActivity().getStringExtra("type"))
        // The app has no discount paywall: the screen closes at once.
        assertTrue(openHost().isFinishing)
    }

    @Test
    fun aPaywallShownBeforeItsDataRepoIsSetLoadsOnceItIs() {
        // The real repo is kept so it can be put back after this test nulls it.
        val repo = OnboardsPaywalls.paywallsDataRepo
        OnboardsPaywalls.paywallsDataRepo = null
        val model = shared.onboardPaywall.ui.paywall.base.PaywallViewModelBase()
        // With no repo the first applyParams can't load any data.
        model.applyParams(Bundle().apply { putString("type", "inside") })
        OnboardsPaywalls.paywallsDataRepo = repo
        // The second call, made after the repo is back, loads asynchronously, so the test waits
        // for data to appear.
        model.applyParams(Bundle().apply { putString("type", "inside") })
        idleUntil { model.data.value != null }
        assertEquals(3, model.data.value!!.products!!.size)
    }

    @Test
    fun premiumUsersGetNoPaywall() {
        // Premium is set before the show call, so the host finishes as soon as it opens.
        Premium.setPremium(true)
        OnboardsPaywalls.showPaywall(host, "inside", "crown")
        assertTrue(openHost().isFinishing)
    }

    @Test
    fun firstStartEndsTheOnboardingAndOpensTheMainScreen() {
        OnboardsPaywalls.showOnboard(host)
        // Asked without an ad, the onboarding ends with none.
        assertFalse(shadowOf(app).peekNextStartedActivity().getBooleanExtra("showAd", true))
        val activity = openHost()
        // With no onboarding pages the paywall comes next; closing it ends the onboarding.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("onboardPaywall")?.isHidden == false }
        runBlocking { OnboardsPaywalls.handleEvent(PaywallEvent.Close) }
        idleUntil { activity.isFinishing }
        // Closing the paywall stores isDone=true in the "onboarding" preferences.
        assertTrue(app.getSharedPreferences("onboarding", 0).getBoolean("isDone", false))
        // The main screen is asked for exactly once, from the host activity itself.
        assertEquals(listOf<Context>(activity), mainShown)
    }
}
