/*
 * Starts remote config for the session from the first activity and destroys it in onDestroy.
 * Before starting, it sets the defaults of the shared subscription and onboarding screen values to
 * 1. It also holds the remote boost value for premium, which defaults to 170.
 */
package app

import android.app.Activity
import android.content.Context
import android.util.Log
import shared.SharedRC
import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.values.RemoteInt
import shared.session.Session

class AppRC(appContext: Context) : Session() {

    override fun onCreate() {

    }

    override fun firstInActivity(activity: Activity) {
        SharedRC.rcSubScreen.default = 1
        SharedRC.rcOnbScreen.default = 1
        // Fetch-and-activate runs inside the start callback, so it follows start.
        RemoteConfig.start(activity, 300L) {
            RemoteConfig.tryFetchAndActivate(activity)
        }
    }

    override fun onDestroy() {
        RemoteConfig.destroy()
    }

    companion object {
        val rcBoostValueForPremium: RemoteInt = RemoteInt("boost_value_for_premium", 170)

        private fun logError(tag: String, message: String) {
            Log.e(tag, message)
        }
    }
}
