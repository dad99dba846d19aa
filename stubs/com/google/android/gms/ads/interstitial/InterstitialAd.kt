// Stand-in for Google Mobile Ads' interstitial (see MobileAds.kt).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.StandInAds

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    /** The stand-in earns nothing, so no paid event ever comes. */
    @Suppress("UNUSED_PARAMETER")
    fun setOnPaidEventListener(listener: OnPaidEventListener?) {}

    /**
     * Nothing appears and the activity goes unused, while the real interstitial covers the
     * activity until closed.
     */
    fun show(activity: Activity) = StandInAds.show(fullScreenContentCallback)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            StandInAds.load(adUnitId, ::InterstitialAd, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}
