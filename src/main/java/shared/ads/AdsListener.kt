package shared.ads

/**
 * What Ads tells of its state and of full-screen ads; every member is optional.
 */
interface AdsListener {
    fun onAdsStateChanged(isEnabled: Boolean) {}
    fun onAdsAllowed() {}
    fun onInterstitialDailyLimit() {}
    fun onFullscreenBeginShow() {}
    fun onFullscreenShowed() {}
    fun onFullscreenClosed() {}
    fun onInterstitialBeginShow() {}
    fun onInterstitialShowed() {}
    fun onAdPaid(type: String, price: Double, currencyCode: String) {}
}
