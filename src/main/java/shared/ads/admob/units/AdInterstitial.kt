/*
 * Wraps one AdMob interstitial unit: it loads at most one ad at a time, shows it on an activity,
 * and reports a derived AdState to registered listeners. updateState recomputes that state from
 * the Ads gates, the held ad and the loading flag, and notifies listeners only when the state
 * actually changes. SDK load and show callbacks are posted to the main looper before they touch
 * admobAd, loading or the listeners. Callers load first with tryLoad or loadNew, then call
 * tryShow. The constructor registers this object with Ads, so release must be called to undo that.
 */
package shared.ads.admob.units

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import shared.SharedApp
import shared.ads.Ads
import shared.ads.Ads.AdState
import shared.ads.AdsListener

class AdInterstitial(
    val adUnit: String,
) : AdsListener {

    private val logTag = "Ad." + AdInterstitial::class.java.simpleName
    /**
     * Passed straight to Ads.isCanLoad in loadNew; what it permits is decided inside Ads.
     */
    var canLoadIfNotAllowed = false

    var admobAd: InterstitialAd? = null
    var loading = false

    /**
     * Last state sent to listeners, compared in updateState so that repeated equal states produce
     * no callbacks.
     */
    private var state = AdState.none
    private val listeners = mutableListOf<AdListener>()
    var onLog: ((String, String) -> Unit)? = null

    init {
        Ads.addListener(this)
    }

    override fun onAdsStateChanged(isEnabled: Boolean) {
        super.onAdsStateChanged(isEnabled)
        updateState()
    }

    fun updateState() {
        val newState = state()
        if(state != newState) {
            state = newState
            // Iterates over a copy, so a listener may add or remove listeners inside
            // onStateChanged without breaking the loop.
            listeners.toList().forEach { it.onStateChanged(state) }
        }
    }

    /**
     * Also resets loading in the none branch. For example, if Ads.isCanShow turns false during a
     * request, loading becomes false, and a later loadNew can start another request.
     */
    fun state(): AdState {
        return if (Ads.isCanShow && isLoaded && Ads.isInterCanShowInDay()) {
            AdState.ready
        }
        else if (Ads.isCanShow && loading) {
            AdState.preparing
        }
        else {
            loading = false
            AdState.none
        }
    }

    fun tryLoad(
        context: Context,
        onComplete: ((Boolean) -> Unit)? = null,
    ): Boolean {
        // A held ad is reused, and onComplete fires synchronously with true without any network
        // request.
        return if (admobAd == null) {
            loadNew(context, onComplete)
        }
        else {
            onComplete?.invoke(true)
            true
        }
    }

    fun loadNew(
        context: Context,
        onComplete: ((Boolean) -> Unit)? = null,
    ): Boolean {
        // Only one request may be in flight; a second call reports false synchronously through
        // onComplete.
        if (loading) {
            onLog?.invoke(logTag, "loadNew() failed: already loading")
            onComplete?.invoke(false)
            return false
        }
        // Drops any held ad first so listeners see the state leave ready before the new request
        // starts.
        admobAd = null
        updateState()
        if(!Ads.isCanLoad(canLoadIfNotAllowed)) {
            onLog?.invoke(logTag, "loadNew() failed: cant load")
            onComplete?.invoke(false)
            return false
        }

        // Set before the request so that the updateState call after it reports preparing, provided
        // Ads.isCanShow holds.
        loading = true

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, adUnit, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    Handler(Looper.getMainLooper()).post {
                        loading = false
                        admobAd = ad

                        // Converts micros to currency units; for example, 1,500,000 micros is
                        // reported as 1.5.
                        admobAd?.setOnPaidEventListener { adValue ->
                            Ads.onAdPaid("inter", adValue.valueMicros / 1_000_000.0, adValue.currencyCode)
                        }
                        updateState()
                        onLog?.invoke(logTag, "loadNew() success")
                        onComplete?.invoke(true)
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Handler(Looper.getMainLooper()).post {
                        loading = false
                        updateState()

                        onLog?.invoke(logTag, "loadNew() failed: " + error.message)
                        onComplete?.invoke(false)
                    }
                }
            }
        )
        // Returning true means only that the request was started; the outcome arrives later
        // through onComplete.
        updateState()
        return true
    }

    fun tryShow(activity: Activity,
                onShowed: (() -> Unit)? = null,
                onComplete: ((Boolean) -> Unit)? = null): Boolean {
        if (!Ads.isCanShow ||
            !isLoaded ||
            activity.isDestroyed ||
            activity.isFinishing) {

            if (SharedApp.appInterface.isDebug()) {
                onLog?.invoke(logTag, "tryShow() can't show")
            }
            onComplete?.invoke(false)
            return false
        }
        // The daily count limit is checked here, in addition to the Ads.isInterCanShowInDay
        // condition used by state().
        if (Ads.getInterAdsShowsInDayCount() >= Ads.interstitialShowsInDayLimit) {
            if (SharedApp.appInterface.isDebug()) {
                onLog?.invoke(logTag, "tryShow() shows in day limit")
            }
            onComplete?.invoke(false)
            return false
        }
        // These flags are captured by the callback object; showed is the value handed to
        // onComplete.
        var showed = false
        var isShowedCalled = false
        var isCompleteCalled = false
        // Snapshot of the ad being shown; each callback ignores events once admobAd has been
        // replaced or cleared by loadNew or release.
        val currentAd = admobAd
        admobAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                Handler(Looper.getMainLooper()).post {
                    if (admobAd == currentAd) {
                        onLog?.invoke(logTag, "showed")
                        showed = true
                        Ads.onFullscreenShowed()
                        Ads.onInterstitialShowed()
                        if(!isShowedCalled) {
                            isShowedCalled = true
                            onShowed?.invoke()
                        }
                    }
                }
            }

            override fun onAdDismissedFullScreenContent() {
                Handler(Looper.getMainLooper()).post {
                    if (admobAd == currentAd) {
                        onLog?.invoke(logTag, "closed")
                        admobAd = null
                        updateState()
                        // Dismissal and show failure share isCompleteCalled, so onComplete runs at
                        // most once per tryShow.
                        if(!isCompleteCalled) {
                            isCompleteCalled = true
                            onComplete?.invoke(showed)
                            Ads.onFullscreenClosed()
                        }
                    }
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Handler(Looper.getMainLooper()).post {
                    if (admobAd == currentAd) {
                        onLog?.invoke(logTag, "failedToShow " + adError.message)
                        showed = false
                        admobAd = null
                        updateState()
                        if(!isCompleteCalled) {
                            isCompleteCalled = true
                            onComplete?.invoke(showed)
                        }
                    }
                }
            }
        }

        // These hooks fire before show() is requested, ahead of any SDK callback.
        Ads.onFullscreenBeginShow()
        Ads.onInterstitialBeginShow()

        admobAd?.show(activity)

        // True means show was requested; whether the ad actually appeared is reported through
        // onShowed and onComplete.
        return true
    }

    fun addListener(listener: AdListener) {
        if(!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }

    /**
     * Unregisters from Ads, drops the ad and the logger, then notifies a copy of the listeners
     * with onDestroyed before clearing the list.
     */
    fun release() {
        Ads.removeListener(this)

        admobAd = null
        onLog = null

        listeners.toList().forEach { it.onDestroyed() }
        listeners.clear()
    }

    /**
     * True while an ad object is held. It is set on load success and cleared by loadNew,
     * dismissal, show failure and release.
     */
    val isLoaded: Boolean
        get() = admobAd != null

}
