/*
 * Builds a SharedRate backed by RatesViewsRepo and publishes it as SharedRate.inst while this
 * session lives.
 */
package app

import android.content.Context
import shared.SharedRate
import shared.ads.AdsListener
import shared.session.Session

class AppRate(val appContext: Context) : Session(), AdsListener {


    val repo = RatesViewsRepo()

    val rateLogic = SharedRate(appContext, repo)


    override fun onCreate() {
        SharedRate.rcRateScreenView.default = 2

        SharedRate.inst = rateLogic
    }

    override fun onDestroy() {
        // Cleared before release so SharedRate.inst never points at a released object.
        SharedRate.inst = null
        rateLogic.release()
    }


}
