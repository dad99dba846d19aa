// Stand-in for Google Mobile Ads' native ad loader (see MobileAds.kt).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val adUnitId: String, private val onAd: (NativeAd) -> Unit, private val listener: AdListener?) {
    class Builder(context: Context, private val adUnitId: String) {
        private var onAd: (NativeAd) -> Unit = {}
        private var listener: AdListener? = null
        fun forNativeAd(onAd: (NativeAd) -> Unit) = apply { this.onAd = onAd }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(adUnitId, onAd, listener)
    }

    /**
     * The request is ignored, and each load hands over a new placeholder NativeAd.
     */
    fun loadAd(request: AdRequest) =
        StandInAds.load(adUnitId, { NativeAd() }, { onAd(it); listener?.onAdLoaded() }, { listener?.onAdFailedToLoad(it) })
}
