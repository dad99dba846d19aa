/*
 * Central switchboard for ads: it holds the current AdsAdapter, gates loading and showing on two
 * disable flags plus an allowance flag, and fans events out to registered AdsListener objects.
 * init must run first so the preferences exist; allowAds later opens showing, and setAdapter swaps
 * the backend while carrying the repeatable interval over. Show requests pass straight to the
 * adapter, and the adapter reports fullscreen and interstitial events back through the on* methods
 * here. Interstitial shows are counted per calendar day in SharedPreferences against
 * interstitialShowsInDayLimit.
 */
package shared.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Calendar
import shared.SharedApp
import shared.consent.UmpConsent

object Ads {
    /**
     * True from pauseAppReturnAdsWhileActivityLife until that activity's onDestroy; each change is
     * followed by adsAdapter.updateAppReturnAds().
     */
    var appReturnPausedByLifecycle: Boolean=false

    var prefs: SharedPreferences? = null
    var defaultNativeUnit: String = "ca-app-pub-3940256099942544/2247696110"

    enum class AdState {
        none, ready, preparing, preparingButLoaded
    }

    /**
     * Starts as a DummyAdsAdapter and returns to one on release, so calls made before setAdapter
     * or after release still have a target.
     */
    var adsAdapter: AdsAdapter = DummyAdsAdapter()
        private set
    var isAdsAllowed = false
        private set
    val isCanShow: Boolean get() = isAdsEnabled && isAdsAllowed
    /**
     * ignoreAllow lets loading begin before allowAds while still honouring both disable flags.
     */
    fun isCanLoad(ignoreAllow: Boolean = false): Boolean = isAdsEnabled && (isAdsAllowed || ignoreAllow)
    /**
     * Forwarded to the current adapter on each set, and re-sent in setAdapter so a value set
     * earlier reaches a later adapter.
     */
    var repeatableInterval = 60
        set(value) {
            field = value
            adsAdapter.setRepeatableInterval(value)
        }
    var isDisabledByOther: Boolean = false
        set(value) {
            field = value
            updateAdsState()
        }
    var isDisabledByPremium: Boolean = false
        set(value) {
            field = value
            updateAdsState()
        }

    val isAdsEnabled: Boolean
        get() {
            if (isDisabledByPremium) return false
            if (isDisabledByOther) return false
            return true
        }

    /**
     * Last enabled value reported to listeners; updateAdsState compares against it so listeners
     * hear only real transitions.
     */
    private var adsEnabled: Boolean = isAdsEnabled
    private val listeners = mutableListOf<AdsListener>()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("inemu_ads", Context.MODE_PRIVATE)
        isAdsAllowed = false
    }

    fun beginAdapter(context: Context, onComplete: ((adapter: AdsAdapter, succcess: Boolean) -> Unit)? = null) {
        if (SharedApp.appInterface.isDebug()) Log.e("Ads", "beginAdapter Ump.status "+ UmpConsent.lastPrivacyStatus)
        // Without request consent the adapter is never started and onComplete gets false at once.
        if (UmpConsent.lastPrivacyStatus.canRequestAds){
            adsAdapter.beginAdapter(context) {
                onComplete?.invoke(adsAdapter, it)
            }
        } else onComplete?.invoke(adsAdapter, false)
    }

    /**
     * @return showed successfully
     * */
    fun tryShowRepeatable(activity: Activity, ignoreTimer:Boolean=false, onShowed: (() -> Unit)? = null, onComplete: ((isShowed: Boolean) -> Unit)? = null): Boolean =
        adsAdapter.tryShowRepeatable(activity, ignoreTimer, onShowed, onComplete)

    /**
     * @return showed successfully
     * */
    fun tryShowRewarded(activity: Activity, onComplete: ((isShowed: Boolean, isRewarded: Boolean) -> Unit)? = null): Boolean =
        adsAdapter.tryShowRewarded(activity, onComplete)

    fun getBannerView(context: Context): View? {
        return adsAdapter.getBannerView(context)
    }

    fun pauseAppReturnAdsWhileActivityLife(activity: AppCompatActivity) {
        appReturnPausedByLifecycle=true
        adsAdapter.updateAppReturnAds()
        // Resumes app-return ads once the activity is gone
        val lifecycleListener = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                appReturnPausedByLifecycle = false
                adsAdapter.updateAppReturnAds()
            }
        }
        activity.lifecycle.addObserver(lifecycleListener)
    }

    fun setAdapter(adsAdapter: AdsAdapter) {
        // The old adapter is released before replacement; the new one is attached first, then
        // given the current interval.
        this.adsAdapter.release()
        this.adsAdapter = adsAdapter
        adsAdapter.onAttached()
        adsAdapter.setRepeatableInterval(repeatableInterval)
    }

    fun updateAdsState() {
        // Example: isDisabledByPremium set true while enabled makes isAdsEnabled false against the
        // cached true, so listeners get onAdsStateChanged(false); setting it true again changes
        // nothing and sends nothing.
        if (adsEnabled != isAdsEnabled) {
            adsEnabled = isAdsEnabled
            (listeners.toList()).forEach {
                it.onAdsStateChanged(adsEnabled)
            }
        }
    }

    fun allowAds() {
        if (SharedApp.appInterface.isDebug()) Log.e("Ads", "allowed")
        // The guard makes onAdsAllowed fire once per transition; init and release reset the flag.
        if (!isAdsAllowed) {
            isAdsAllowed = true
            (listeners.toList()).forEach { it.onAdsAllowed() }
        }
    }


    fun getDayId(): String {
        val calendar = Calendar.getInstance()
        // Used only for equality against the stored day, so the zero-based Calendar.MONTH value
        // needs no adjustment.
        return "${calendar.get(Calendar.YEAR)}:${calendar.get(Calendar.MONTH)}:${calendar.get(Calendar.DAY_OF_MONTH)}"
    }

    var interstitialShowsInDayLimit = 15

    fun addInterAdsShowsInDayCount() {
        val count = getInterAdsShowsInDayCount() + 1
        if (SharedApp.appInterface.isDebug()) Log.e("Ads", "getInterAdsShowsInDayCount $count")
        // commit writes synchronously; while prefs is null because init has not run, nothing is
        // stored.
        prefs?.edit()?.putInt("inter_shows_count", count)?.commit()
        // With limit 15 and 14 earlier shows, count becomes 15 and listeners get
        // onInterstitialDailyLimit; every later show that day fires it again because the test is
        // >=.
        if (count >= interstitialShowsInDayLimit) (listeners.toList()).forEach { it.onInterstitialDailyLimit() }
    }

    fun getInterAdsShowsInDayCount(): Int {
        val todayId = getDayId()
        // A stored day other than today, or none (read as "0"), resets the count to 0 and records
        // today, so reading also rolls the counter over.
        if (prefs?.getString("dayId_v2", "0") != todayId) prefs?.edit()?.putString("dayId_v2", todayId)?.putInt("inter_shows_count", 0)?.commit()
        // Returns 0 when prefs is null.
        return prefs?.getInt("inter_shows_count", 0) ?: 0
    }

    /**
     * After the 15th show with a limit of 15, 15 < 15 is false and this returns false.
     */
    fun isInterCanShowInDay(): Boolean = getInterAdsShowsInDayCount() < interstitialShowsInDayLimit

    fun onFullscreenBeginShow() {
        (listeners.toList()).forEach { it.onFullscreenBeginShow() }
    }

    fun onFullscreenShowed() {
        (listeners.toList()).forEach { it.onFullscreenShowed() }
    }

    fun onFullscreenClosed() {
        (listeners.toList()).forEach { it.onFullscreenClosed() }
    }

    fun onInterstitialBeginShow() {
        (listeners.toList()).forEach { it.onInterstitialBeginShow() }
    }

    fun onInterstitialShowed() {
        // The count is incremented before listeners run, so they see the updated total.
        addInterAdsShowsInDayCount()
        (listeners.toList()).forEach { it.onInterstitialShowed() }
    }

    fun onAdPaid(type:String, price: Double, currencyCode: String) {
        (listeners.toList()).forEach { it.onAdPaid(type, price, currencyCode) }
    }

    fun addListener(listener: AdsListener) {
        // Duplicates are ignored, so a single removeListener call detaches a listener.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AdsListener) {
        listeners.remove(listener)
    }

    fun release() {
        adsAdapter.release()
        adsAdapter = DummyAdsAdapter()
        // Disable flags, prefs and the daily count survive release; only the adapter, allowance
        // and listeners are reset.
        isAdsAllowed = false
        listeners.clear()
    }
}
