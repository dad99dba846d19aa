// Stand-in for Google Mobile Ads' app-open ad (see MobileAds.kt).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.StandInAds

class AppOpenAd private constructor() {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    var fullScreenContentCallback: FullScreenContentCallback? = null
    /** The stand-in earns nothing, so no paid event ever comes. */
    @Suppress("UNUSED_PARAMETER")
    fun setOnPaidEventListener(listener: OnPaidEventListener?) {}

    /**
     * The activity goes unused and nothing is drawn, whereas the real ad fills the screen until
     * closed.
     */
    fun show(activity: Activity) = StandInAds.show(fullScreenContentCallback)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            StandInAds.load(adUnitId, ::AppOpenAd, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}
