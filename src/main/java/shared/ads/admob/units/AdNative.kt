/*
 * Loads and holds one Google Mobile Ads native ad for an ad unit, and reports a derived state to
 * its own listeners. It registers with Ads at construction and recomputes the state whenever Ads
 * reports a change in enablement or permission. tryLoad starts a request through AdLoader, whose
 * callbacks clear the loading flag and recompute the state. release unregisters from Ads, destroys
 * the ad, and notifies and then drops the listeners.
 */
package shared.ads.admob.units

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import shared.ads.Ads
import shared.ads.Ads.AdState
import shared.ads.AdsListener

/**
 * One native ad of a unit, loaded while ads may load, ready while they may show.
 */
class AdNative(val context: Context, val adUnit: String) : AdsListener {
    private val logTag = "Ad.Native"
    var admobAd: NativeAd? = null
        private set
    private var loading = false
    /**
     * Last state sent to listeners. updateState compares against it, so listeners hear only
     * changes.
     */
    private var state = AdState.none
    private val listeners = mutableListOf<AdListener>()
    var onLog: ((String, String) -> Unit)? = null

    init {
        Ads.addListener(this)
    }

    override fun onAdsStateChanged(isEnabled: Boolean) = updateState()

    override fun onAdsAllowed() = updateState()

    /**
     * ready needs both Ads.isCanShow and a loaded ad. A loaded ad while showing is not allowed
     * reports none.
     */
    fun state(): AdState = when {
        Ads.isCanShow && admobAd != null -> AdState.ready
        Ads.isCanShow && loading -> AdState.preparing
        else -> AdState.none
    }

    private fun updateState() {
        val newState = state()
        if (state != newState) {
            state = newState
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback.
            listeners.toList().forEach { it.onStateChanged(state) }
        }
    }

    /** Loads unless an ad is loaded or loading, or ads may not load. */
    fun tryLoad(): Boolean {
        // A held ad blocks new loads. In this class, only release sets admobAd back to null.
        if (admobAd != null || loading || !Ads.isCanLoad()) return false
        loading = true
        // Called before the request, so listeners see preparing while it runs, provided
        // Ads.isCanShow.
        updateState()
        AdLoader.Builder(context, adUnit)
            .forNativeAd { ad ->
                loading = false
                admobAd = ad
                onLog?.invoke(logTag, "loaded")
                updateState()
            }
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    loading = false
                    onLog?.invoke(logTag, "failed: ${error.message}")
                    updateState()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
        return true
    }

    fun addListener(listener: AdListener) {
        // Duplicates are ignored, so each listener receives each change once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }

    fun release() {
        // Unregistering first stops Ads callbacks from recomputing the state during teardown.
        Ads.removeListener(this)
        admobAd?.destroy()
        admobAd = null
        listeners.toList().forEach { it.onDestroyed() }
        listeners.clear()
    }
}
