package shared.ads.admob.units

/**
 * What an ad unit tells of its state.
 */
interface AdListener {
    fun onStateChanged(state: shared.ads.Ads.AdState) {}
    fun onDestroyed() {}
}
