/*
 * Sets up the application at launch: it installs a session factory that builds an AppSession,
 * fills the shared app parameters, and installs the shared interface that shared modules call back
 * into. That interface opens ActivityMain with a fade-in, takes currency checks and the onboarding
 * readiness wait from AppIap, and takes analytics from the current session.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.activity.ActivityMain
import dagger.hilt.android.HiltAndroidApp
import shared.SharedApp
import shared.SharedAppInterface
import shared.SharedAppParams
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.session.SessionContextCreator
import shared.splash.ActivitySplash
import shared.viewsUi.fadeIn

@HiltAndroidApp
class App : Hilt_App() {

    companion object {
        /**
         * Returns null when the current session instance is not an AppSession, so
         * getFirebaseAnalytics also yields null in that case.
         */
        fun sessionInst() = SharedApp.session.inst as? AppSession
        private fun Activity.isMainOrOnboardOrSplash() = this is ActivityMain
                || this is ActivityOnboardPaywall || this is ActivitySplash
    }

    override fun onCreate() {
        super.onCreate()
        SharedApp.session = SessionContextCreator { AppSession(it) }
        SharedApp.appParams = SharedAppParams(
            splashMs = 6000L,
            umpSkipMs = 10000L,
            "https://app-docs.example/volume-booster/terms-of-service/",
            "https://app-docs.example/volume-booster/privacy-policy/",
            appName = "Sound Booster 2",
            appPackageBundle = "sound.booster.speaker.volume.enhance",
            "1.2.5",
            appVersionCode = 20,
            "support@app-docs.example",
            shareAppDescText = "Try Sound Booster !",

        )
        SharedApp.appInterface = object : SharedAppInterface() {
            override fun isDebug() = false
            override fun isBannedCurrency() = AppIap.isBannedCurrency()

            override fun showMainActivity(context: Context, extras: Bundle?) {
                // fadeIn supplies the options Bundle for startActivity, and extras are added to
                // the intent only when present.
                val bundle = context.fadeIn()
                val intent = Intent(context, ActivityMain::class.java)
                extras?.let { intent.putExtras(it) }
                context.startActivity(intent, bundle)
            }

            override fun getFirebaseAnalytics() = sessionInst()?.firebaseAnalytics

            override fun withOnboardShowReady(onReady: () -> Unit) {
                // onReady runs once remote config and the products needed for "onboard" are ready;
                // with no AppIap instance it is never called.
                AppIap.inst?.withRemoteAndProductsFor("onboard", onReady)
            }
        }
    }
}
