/*
 * Loads an AdMob app-open ad and shows it when the app process comes back to the foreground.
 * Activity lifecycle callbacks keep a weak reference to the most recently started activity. The
 * process lifecycle observer passes that activity to tryShow, which shows a cached, unexpired ad
 * when allowed and then calls tryLoad to fetch a replacement. initToApp must be called first to
 * register both listeners. release unregisters them and, since the flag is never reset, stops all
 * later loading, showing and re-registration.
 */
package shared.ads.admob.units

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.lang.ref.WeakReference
import java.util.Date
import shared.SharedApp
import shared.ads.Ads

class AdAppReturn(
    val adUnit: String,
    val expireTimeMinutes: Int = 240
) {
    /**
     * Weak so that the tracked activity can still be collected after it is gone; it holds the last
     * activity started while no ad was showing.
     */
    private var weakActivity = WeakReference<Activity>(null)

    /**
     * Once set, it is never cleared, so a released instance cannot be initialised again, load a
     * new ad or show an ad.
     */
    private var released = false

    /**
     * Epoch milliseconds of the last successful load. It starts at 0, so isExpired is true until
     * an ad has loaded.
     */
    private var loadTime: Long = 0

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    var isShowingAd = false

    val logTag = "Ad.AppReturn"

    private var app: Application? = null
    private var processLifecycle: Lifecycle? = null

    // ================ Lifecycle callbacks ================

    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        // Skipped while an ad is showing, so an activity started during the show does not replace
        // the app's activity as the show target.
        override fun onActivityStarted(activity: Activity) {
            if (!isShowingAd) {
                weakActivity = WeakReference(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        // The reference is cleared only when the tracked activity itself is destroyed; destroying
        // any other activity leaves it in place.
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == weakActivity.get()) {
                weakActivity.clear()
            }
        }
    }

    val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        // ProcessLifecycleOwner reports onStart when the whole process moves to the foreground,
        // not on every activity switch. If no activity is tracked, nothing is shown.
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            val currActivity = weakActivity.get()
            currActivity?.let { activity ->
                tryShow(activity)
            }
        }
    }

    // ================ Publish functions ================

    fun initToApp(app: Application) {
        // Ignored after release, so the listeners are not registered again on a dead instance.
        if (released) return
        this.app = app
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        processLifecycle = ProcessLifecycleOwner.get().lifecycle
        processLifecycle?.addObserver(lifecycleObserver)
    }

    fun tryLoad(context: Context) {
        val isCanLoad = Ads.isCanLoad(true)
        val isNeedLoadNew = needLoadNew()

        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "tryLoad isCanLoad $isCanLoad needLoadNew $isNeedLoadNew")

        if (isCanLoad && isNeedLoadNew) {
            load(context)
        }
    }

    /**
     * onComplete runs only after a shown ad is dismissed or fails to show. When no ad can be
     * shown, it is never invoked and only a load is attempted.
     */
    fun tryShow(activity: Activity, onComplete: (() -> Unit)? = null) {
        val isCanShow = isCanShow()

        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "tryShow isCanShow $isCanShow")

        if (isCanShow)
            show(activity) {
                onComplete?.invoke()
                tryLoad(activity)
            }
        else {
            tryLoad(activity)
        }
    }

    fun release() {
        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "release")
        if (released) return
        released = true

        processLifecycle?.removeObserver(lifecycleObserver)
        processLifecycle = null

        app?.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        app = null

        weakActivity.clear()
    }

    // ================ Main functions ================

    private fun load(context: Context) {
        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "load isAlreadyLoadingAd $isLoadingAd")
        // Prevents overlapping requests. Both load callbacks clear this flag, so a failed load
        // does not block later attempts.
        if (isLoadingAd) {
            return
        }
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "load request")
        AppOpenAd.load(context, adUnit, request, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                if (SharedApp.appInterface.isDebug()) Log.e(logTag, "load success")
                appOpenAd = ad
                appOpenAd?.setOnPaidEventListener { adValue ->
                    Ads.onAdPaid("appOpen", adValue.valueMicros / 1_000_000.0, adValue.currencyCode)
                }
                isLoadingAd = false
                // Starts the expiry window that isExpired measures.
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (SharedApp.appInterface.isDebug()) Log.e(logTag, "load failed | adError ${loadAdError.code} ${loadAdError.message}")
                isLoadingAd = false
            }
        })
    }

    private fun show(activity: Activity, onComplete: (() -> Unit)?) {
        if (SharedApp.appInterface.isDebug()) Log.e(logTag, "show appOpenAd $appOpenAd")

        if (released) return
        val ad = appOpenAd ?: return

        // The callback is set before show so that both dismissal and failure drop the used ad. A
        // null appOpenAd then makes needLoadNew true for the follow-up tryLoad.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (SharedApp.appInterface.isDebug()) Log.e(logTag, "closed")
                appOpenAd = null
                isShowingAd = false

                // After release, onComplete is suppressed, which also skips the reload that
                // tryShow chains onto it.
                if (!released) {
                    onComplete?.invoke()
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                if (SharedApp.appInterface.isDebug()) Log.e(logTag, "failed to show | adError ${adError.code} ${adError.message}")
                appOpenAd = null
                isShowingAd = false

                if (!released) {
                    onComplete?.invoke()
                }
            }

            override fun onAdShowedFullScreenContent() {
                if (SharedApp.appInterface.isDebug()) Log.e(logTag, "showed")
            }
        }
        // Set before showing so that onActivityStarted ignores activities started during the show
        // and isCanShow refuses a second show.
        isShowingAd = true
        appOpenAd?.show(activity)
    }

    // ================ Help functions ================

    private fun needLoadNew(): Boolean {
        // released is checked first, so a released instance never loads, even when it has no
        // cached ad.
        return when {
            released -> false
            appOpenAd == null -> true
            else -> isExpired()
        }
    }

    private fun isExpired(): Boolean {
        // With the default of 240 minutes, the limit is 14,400,000 ms, so an ad loaded 240 minutes
        // and 1 ms ago is expired. The 60000L constant makes the multiplication Long.
        return (Date().time - loadTime) > expireTimeMinutes * 60000L
    }

    private fun isCanShow(): Boolean {
        if (SharedApp.appInterface.isDebug()) Log.e(
            logTag,
            "isCanShow\n" +
                    "appOpenAd $appOpenAd\n" +
                    "released $released\n" +
                    "isShowingAd $isShowingAd\n" +
                    "Ads.appReturnPausedByLifecycle ${Ads.appReturnPausedByLifecycle}\n" +
                    "Ads.isCanShow ${Ads.isCanShow}\n" +
                    "isExpired ${isExpired()}"
        )
        // Every condition must hold. An expired ad stays cached but is not shown until tryLoad
        // replaces it.
        return appOpenAd != null
                && !released
                && !isShowingAd
                && !Ads.appReturnPausedByLifecycle
                && Ads.isCanShow
                && !isExpired()
    }
}
