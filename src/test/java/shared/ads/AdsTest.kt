/*
 * Tests the shared ads layer under Robolectric: when ads may show, the daily interstitial count,
 * and the AdMob adapter's splash, repeatable, app-open, banner and native units. Each test starts
 * from a free user, a fresh Ads init and one listener. The listener logs every callback as a short
 * string in events, so callback order can be compared as a list. Loads and shows finish only as
 * pass() runs the main looper. tearDown clears the premium block and releases Ads.
 */
package shared.ads

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.AppAds
import com.seldenex.shared.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import shared.ads.admob.AdmobAdapter
import shared.ads.admob.units.AdAppReturn
import shared.ads.admob.units.AdInterstitial
import shared.ads.admob.units.AdListener
import shared.ads.admob.units.AdNative
import shared.ads.admob.units.AdNativeLayout
import shared.premium.Premium

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One resumed activity is built per test instance to host shows and views.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val listener = object : AdsListener {
        override fun onAdsAllowed() { events += "allowed" }
        override fun onAdsStateChanged(isEnabled: Boolean) { events += "enabled $isEnabled" }
        override fun onFullscreenShowed() { events += "showed" }
        override fun onFullscreenClosed() { events += "closed" }
        override fun onInterstitialDailyLimit() { events += "limit" }
    }

    private fun pass(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun setUp() {
        // The test app bridge reports no debug mode and no banned currency to shared code.
        SharedApp.appInterface = TestAppInterface()
        Premium.prefs = null
        Premium.first(app)
        Premium.setPremium(false)
        Ads.init(app)
        Ads.addListener(listener)
    }

    @After
    fun tearDown() {
        Ads.isDisabledByPremium = false
        Ads.release()
    }

    @Test
    fun adsAreAllowedAfterRestoreOffWhilePremiumAndCountedByDay() {
        val session = AppAds(app)
        // The app ads session's private onCreate is called by reflection to run its setup without
        // the app's lifecycle.
        val onCreate = AppAds::class.java.getDeclaredMethod("onCreate").apply { isAccessible = true }
        onCreate.invoke(session)
        assertFalse(Ads.isCanShow)
        Ads.allowAds()
        assertTrue(Ads.isCanShow)
        assertEquals(10, Ads.interstitialShowsInDayLimit)
        Premium.setPremium(true)
        // Premium blocks showing at once. Turning it on and then off logs enabled false, then
        // enabled true, after the allowed event.
        assertFalse(Ads.isCanShow)
        Premium.setPremium(false)
        assertEquals(listOf("allowed", "enabled false", "enabled true"), events)

        // With a limit of 2, the second show reaches it and the listener hears limit.
        Ads.interstitialShowsInDayLimit = 2
        Ads.onInterstitialShowed()
        assertTrue(Ads.isInterCanShowInDay())
        Ads.onInterstitialShowed()
        assertFalse(Ads.isInterCanShowInDay())
        assertEquals("limit", events.last())
        // Replacing the stored day id means the stored count is no longer today's, so it reads 0.
        Ads.prefs!!.edit().putString("dayId_v2", "2000:0:1").commit()
        assertEquals(0, Ads.getInterAdsShowsInDayCount())
    }

    @Test
    fun splashInterstitialLoadsBeforeAdsAreAllowedAndShows() {
        val adapter = AdmobAdapter(splashUnit = "splash-unit")
        Ads.setAdapter(adapter)
        var loaded: Boolean? = null
        // The splash unit loads even before ads are allowed, and showing it waits for allowAds.
        adapter.tryBeginSplash(app) { loaded = it }
        pass()
        assertEquals(true, loaded)
        Ads.allowAds()
        var showed: Boolean? = null
        adapter.tryShowSplash(activity) { showed = it }
        pass()
        assertEquals(true, showed)
        assertEquals(listOf("allowed", "showed", "closed"), events)
    }

    @Test
    fun repeatableRunsTheActionAfterTheAdOrAtOnce() {
        val adapter = AdmobAdapter(repeatableUnit = "repeatable-unit")
        Ads.setAdapter(adapter)
        Ads.allowAds()
        adapter.tryBeginRepeatable(app)
        var ready = false
        adapter.withRepeatableReady(ignoreTimer = true) { ready = true }
        // Readiness is polled for up to five real seconds, advancing the looper 10 ms each turn.
        val end = System.currentTimeMillis() + 5000
        while (!ready && System.currentTimeMillis() < end) { pass(10); Thread.sleep(5) }
        assertTrue(ready)

        val steps = mutableListOf<String>()
        // onShowed runs before the action, and the action receives true when the ad was shown.
        assertTrue(Ads.tryShowRepeatable(activity, ignoreTimer = true, onShowed = { steps += "showed" }) { steps += "action $it" })
        pass()
        assertEquals(listOf("showed", "action true"), steps)

        // With ads blocked by premium, the call returns false and runs the action at once with
        // false.
        Ads.isDisabledByPremium = true
        assertFalse(Ads.tryShowRepeatable(activity, ignoreTimer = true) { steps += "action $it" })
        assertEquals("action false", steps.last())
    }

    @Test
    fun appOpenAdShowsOnReturn() {
        Ads.allowAds()
        val adReturn = AdAppReturn("return-unit", 240).apply { initToApp(app) }
        adReturn.tryLoad(app)
        pass()
        // The process comes back to the foreground with an activity started.
        val started = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        adReturn.lifecycleObserver.onStart(started)
        // The ad shows as soon as onStart runs, and it is finished once the looper runs.
        assertTrue(adReturn.isShowingAd)
        pass()
        assertFalse(adReturn.isShowingAd)
        // The shown ad is spent: the next return shows the one loaded after it.
        adReturn.lifecycleObserver.onStart(started)
        // The second return shows an ad again, so a new one was loaded after the first was shown.
        assertTrue(adReturn.isShowingAd)
        adReturn.release()
    }

    @Test
    fun bannerAndNativeShowTheirPlaceholders() {
        Ads.setAdapter(AdmobAdapter(bannerUnit = "banner-unit"))
        Ads.allowAds()
        val banner = BannerView(activity)
        pass()
        assertEquals("Ad", ((banner.view as android.view.ViewGroup).getChildAt(0) as TextView).text)

        val native = AdNativeLayout(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(native)
        pass()
        pass()
        assertEquals(android.view.View.VISIBLE, native.visibility)
        assertEquals("Ad", native.findViewById<TextView>(R.id.headline).text)
        assertEquals("Open", native.findViewById<TextView>(R.id.callToActionText).text)
        // The ad's main image or video goes to the layout's media view.
        assertTrue(native.nativeAdView!!.mediaView != null && native.nativeAdView!!.mediaView === native.findViewById(R.id.media))

        // A layout made in code shows an ad attached to it.
        val inCode = AdNativeLayout(activity)
        activity.setContentView(inCode)
        // attachTo binds a separately loaded ad unit to a layout built without attributes.
        inCode.attachTo(AdNative(app, "native-unit").apply { tryLoad() })
        pass()
        pass()
        assertEquals("Ad", inCode.headline!!.text)
    }

    @Test
    fun aFailedInterstitialLoadEndsItsPreparing() {
        Ads.allowAds()
        val states = mutableListOf<Ads.AdState>()
        // This load is expected to fail. The states must go from preparing back to none, and the
        // callback must receive false.
        val inter = AdInterstitial("")
        inter.addListener(object : AdListener { override fun onStateChanged(state: Ads.AdState) { states += state } })
        var loaded: Boolean? = null
        inter.loadNew(app) { loaded = it }
        pass()
        assertEquals(false, loaded)
        assertEquals(listOf(Ads.AdState.preparing, Ads.AdState.none), states)
        inter.release()
    }
}
