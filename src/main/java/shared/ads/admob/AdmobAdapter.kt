/*
 * Implements AdsAdapter with the Google Mobile Ads SDK, driven by optional unit ids for splash,
 * repeatable, banner and app-return ads. A missing id makes the matching calls report false or do
 * nothing. beginAdapter initializes the SDK; each tryBegin call creates and loads a unit that a
 * later tryShow call displays, and the release calls drop units. Repeatable readiness is copied
 * from an AdRepeatable listener into two StateFlows so that withRepeatableReady can wait on them.
 * Rewarded calls always fail.
 */
package shared.ads.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import shared.SharedApp
import shared.ads.Ads
import shared.ads.AdsAdapter
import shared.ads.admob.units.AdAppReturn
import shared.ads.admob.units.AdInterstitial
import shared.ads.admob.units.AdListener
import shared.ads.admob.units.AdRepeatable

class AdmobAdapter(
    val splashUnit : String? = null,
    val repeatableUnit : String? = null,
    val bannerUnit : String? = null,
    val nativeBannerUnit : String? = null,
    val returnUnit : String? = null,
    val testDeviceIds: List<String>? = null
) : AdsAdapter {
    /**
     * The native unit is not loaded here; it is only passed to Ads as its default.
     */
    override fun onAttached() {
        nativeBannerUnit?.let {
            Ads.defaultNativeUnit = it
        }
    }

    private var isBeginAdapterStarted = false
    override fun beginAdapter(context: Context, onComplete: ((Boolean) -> Unit)?) {
        // A second call reports true at once, without waiting for the first initialization to
        // finish.
        if(isBeginAdapterStarted){
            if(SharedApp.appInterface.isDebug())
                Log.e("AdmobAdapter", "beginAdapter already started")
            onComplete?.invoke(true)
            return
        }
        if(SharedApp.appInterface.isDebug())
            Log.e("AdmobAdapter", "beginAdapter")
        isBeginAdapterStarted = true
        // A fresh IO scope is made per call, and the same scope later switches the completion to
        // Main.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val builder = RequestConfiguration.Builder()
            builder.setTestDeviceIds(testDeviceIds)
            val requestConfiguration = builder.build()
            MobileAds.setRequestConfiguration(requestConfiguration)
            MobileAds.initialize(context) {
                // report completion on the main thread
                scope.launch(Dispatchers.Main) {
                    onComplete?.invoke(true)
                }

            }
        }
    }
    private var isBeginAppReturnStarted = false
    var adReturn : AdAppReturn? = null
    override fun tryBeginAppReturn(app: Application, expireTimeMinutes : Int) {
        // The flag is set before the returnUnit check, so a missing unit still counts as started
        // and later calls return early.
        if(isBeginAppReturnStarted)
            return
        isBeginAppReturnStarted = true
        returnUnit ?: return
        adReturn?.release()
        adReturn = AdAppReturn(returnUnit, expireTimeMinutes).apply { initToApp(app) }
        adReturn?.tryLoad(app)
    }
    override fun tryBeginRewarded(context: Context) {
    }
    override fun tryShowRewarded(activity: Activity,  onComplete: ((Boolean,Boolean)->Unit)? ): Boolean{
        onComplete?.invoke(false,false)
        return false
    }
    override fun updateAppReturnAds() {
    }
    override fun getBannerView(context: Context): View? {
        bannerUnit ?: return null
        // When Ads.isCanLoad() is false, no view is built, the same as having no banner unit.
        if(!Ads.isCanLoad())
            return null
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = bannerUnit!!
        // The request is posted to the main looper, so the view is returned before loading starts.
        Handler(Looper.getMainLooper()).post {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
        return adView
    }
    var adSplash : AdInterstitial? = null
    override fun tryBeginSplash(context: Context, onComplete: ((Boolean) -> Unit)?) {
        // The callback gets false, and the expression evaluates to Unit so the function can return
        // it.
        splashUnit ?: return onComplete?.invoke(false) ?: Unit
        // Any earlier splash unit is released before being replaced.
        adSplash?.release()
        adSplash = AdInterstitial(splashUnit).also {
            it.canLoadIfNotAllowed = true
        }
        if(SharedApp.appInterface.isDebug())
            adSplash?.onLog = { status, message ->
                Log.e("Ad.Splash", message)
            }
        adSplash?.loadNew(context, onComplete)

    }

    override fun tryShowSplash(activity: Activity, onComplete : ((Boolean)->Unit)?) {
        splashUnit ?: return onComplete?.invoke(false) ?: Unit
        // If tryBeginSplash never created a unit, tryShow is skipped and onComplete is not called.
        // After a show attempt the unit is dropped, so the next splash needs another
        // tryBeginSplash.
        adSplash?.tryShow(activity) {
            adSplash?.release()
            adSplash = null
            onComplete?.invoke(it)
        }
    }
    /**
     * Stored so that an AdRepeatable created later starts with it. Setting it also updates a live
     * instance.
     */
    private var repeatableInterval = 60
    override fun setRepeatableInterval(sec: Int) {
        repeatableInterval = sec
        adRepeatable?.interval = sec
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Loaded means an ad is held. Ready also means it may be shown now.
     */
    internal val repeatableLoadedState = MutableStateFlow(false)
    internal val repeatableReadyState = MutableStateFlow(false)
    private var isBeginRepeatableStarted = false
    override fun tryBeginRepeatable(context: Context) {
        repeatableUnit ?: return
        if(isBeginRepeatableStarted)
            return
        // releaseRepeatable resets the flag, so a later call creates a new unit.
        isBeginRepeatableStarted = true
        adRepeatable?.release()
        adRepeatable = AdRepeatable(context, repeatableUnit).apply {
            interval = repeatableInterval
        }
        if(SharedApp.appInterface.isDebug())
            adRepeatable?.onLog = { status, message ->
                Log.e(status,message)
            }

        adRepeatable?.addListener(object : AdListener {
            override fun onStateChanged(state: Ads.AdState) {
                // The mapping is: ready sets both true, preparingButLoaded sets only loaded,
                // preparing clears both, and any other state leaves them unchanged.
                if(state == Ads.AdState.ready) {
                    repeatableLoadedState.value = true
                    repeatableReadyState.value = true
                }
                if(state == Ads.AdState.preparingButLoaded) {
                    repeatableLoadedState.value = true
                    repeatableReadyState.value = false
                }
                if(state == Ads.AdState.preparing) {
                    repeatableLoadedState.value = false
                    repeatableReadyState.value = false
                }
            }
        })

        adRepeatable?.begin()
    }

    override fun isRepeatableReady(ignoreTimer: Boolean): Boolean {
        // A null adRepeatable compares unequal, so the answer is false before tryBeginRepeatable.
        return adRepeatable?.state(ignoreTimer) == Ads.AdState.ready
    }

    /**
     * With ignoreTimer the wait ends once an ad is loaded. Without it, the wait lasts until the
     * ready flag is set.
     */
    override fun withRepeatableReady(ignoreTimer: Boolean, onReady: (() -> Unit)?) {
        if(isRepeatableReady(ignoreTimer))
            onReady?.invoke()
        else
            coroutineScope.launch {
                // Waits for the first loaded (or ready) value, then calls back once.
                (if (ignoreTimer) repeatableLoadedState else repeatableReadyState).first { it }
                // The callback runs on the main thread even though the wait runs on the Default
                // dispatcher.
                withContext(Dispatchers.Main) {
                    onReady?.invoke()
                }
            }
    }

    override fun tryShowRepeatable(
        activity: Activity,
        ignoreTimer: Boolean,
        onShowed: (() -> Unit)?,
        onComplete: ((Boolean) -> Unit)?,

    ): Boolean {
        if(repeatableUnit == null) {
            onComplete?.invoke(false)
            return false
        }
        // When no AdRepeatable exists, the lambda reports false to onComplete and supplies false
        // as the result.
        return adRepeatable?.tryShow(activity, ignoreTimer, onShowed, onComplete) ?: {
            onComplete?.invoke(false)
            false
        }.invoke()
    }

    var adRepeatable : AdRepeatable? = null

    override fun releaseRepeatable() {
        adRepeatable?.release()
        adRepeatable = null
        // Clearing the flag lets the next tryBeginRepeatable build a new unit.
        isBeginRepeatableStarted = false
    }

    override fun releaseSplash() {
        adSplash?.release()
        adSplash = null
    }

    override fun onAdsAllowed() {

    }

    override fun release() {
        // A cancelled scope does not restart. Pending withRepeatableReady waits are dropped, and
        // later calls to it launch nothing that runs.
        coroutineScope.cancel()
        adSplash?.release()
        adSplash = null
        adRepeatable?.release()
        adRepeatable = null
        adReturn?.release()
        adReturn = null
    }


}
