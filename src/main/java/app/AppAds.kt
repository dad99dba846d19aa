/*
 * Sets up ads for the session: two remote integers drive the shared Ads settings, an AdMob adapter
 * is built from the splash and repeatable unit strings, and premium changes switch ads off.
 * onDestroy removes the premium listener and releases Ads.
 */
package app

import android.content.Context
import shared.ads.Ads
import shared.ads.admob.AdmobAdapter
import shared.premium.Premium
import shared.premium.PremiumListener
import shared.remoteconfig.values.RemoteInt
import shared.session.Session

class AppAds(val appContext: Context) : Session(), PremiumListener {

    companion object {
        /**
         * Defaults are 60 seconds between repeatable ads and 10 interstitials a day, until remote
         * values change them.
         */
        var rcRepeatableIntervalSec = RemoteInt("ads_delay_sec", 60)
        val rcInterstitialInDayLimit = RemoteInt("number_ads_impressions", 10)
    }

    override fun onCreate() {
        rcInterstitialInDayLimit.onValueChanged { value -> Ads.interstitialShowsInDayLimit = value }
        rcRepeatableIntervalSec.onValueChanged { seconds -> Ads.repeatableInterval = seconds }
        Ads.init(appContext)
        Ads.setAdapter(AdmobAdapter(
            appContext.getString(R.string.splash_unit),
            appContext.getString(
            R.string.repeatable_unit
        )))
        Premium.addListener(this,true)
    }

    override fun onPremiumChanged(isPremium: Boolean, isPremiumForTime: Boolean) {
        super.onPremiumChanged(isPremium, isPremiumForTime)
        // Reads Premium.isPremium, not the isPremium argument.
        Ads.isDisabledByPremium = Premium.isPremium
    }

    override fun onDestroy() {
        Premium.removeListener(this)
        Ads.release()
    }

}
