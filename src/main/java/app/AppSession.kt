/*
 * Root session that creates the AppRC, AppAds, AppRate and AppIap sub-sessions and connects each
 * one to itself. On each activity it counts the launch once, skipping splash and onboard/paywall
 * screens. It saves that counter and the first-launch time to the "session" preferences. It also
 * reloads a "secondPaywall" flag from preferences and exposes a premium state flow shared by all
 * instances.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.premium.Premium
import shared.premium.PremiumListener
import shared.session.Session
import shared.splash.ActivitySplash

class AppSession(
    val appContext: Context
) : Session() {


    /**
     * Sub-sessions are connected in declaration order while the object is being constructed.
     */
    val rc = AppRC(appContext).also { connectSession(it) }

    val ads = AppAds(appContext).also { connectSession(it) }

    val rate = AppRate(appContext).also { connectSession(it) }

    val iap = AppIap(appContext).also { connectSession(it) }


    override fun onCreate() {

        Premium.first(appContext)
        Premium.addListener(object : PremiumListener {})


    }

    var firebaseAnalytics: FirebaseAnalytics? = null


    override fun firstInActivity(activity: Activity) {
        firebaseAnalytics = Firebase.analytics
    }


    val prefs: SharedPreferences = appContext.getSharedPreferences("session", Context.MODE_PRIVATE)

    /**
     * Read from shared preferences and store here but save values to shared prefs only
     * if exclude onboard/paywall sessions count
     */
    var sessionNumber = prefs.getInt("sessionNumber", 0)

    /**
     * Defaults to the current time when nothing is stored, and that default is only persisted once
     * inActivity saves it.
     */
    var firstLaunchTimeEpochMillis = prefs.getLong(
        "firstLaunchTimeEpochMillis",
        Date().time
    )

    /**
     * Guards inActivity so the counter goes up at most once per AppSession instance.
     */
    var sessionWritten = false


    override fun inActivity(activity: Activity) {

        // count the session only once an activity other than onboard/paywall is launched

        if (!sessionWritten) {


            // exclude list of activities

            if (
                activity is ActivitySplash
                ||
                activity is ActivityOnboardPaywall
            ) {

            } else {
                sessionWritten = true

                // Reads the stored value again rather than the field, e.g. a stored 4 gives
                // sessionNumber 5.
                sessionNumber = prefs.getInt("sessionNumber", 0) + 1
            }


            // Runs on every call until a counted activity appears, so splash or paywall screens
            // rewrite the unchanged values, and commit writes synchronously.
            prefs.edit()
                .putInt("sessionNumber", sessionNumber)
                .putLong("firstLaunchTimeEpochMillis", firstLaunchTimeEpochMillis)
                .commit()
        }


        // second hard paywall
        isSecondLaunched =
            activity.getSharedPreferences("secondPaywall", Context.MODE_PRIVATE)
                .getBoolean("isSecondLaunched", false)


    }


    /**
     * Each inActivity call refreshes this from preferences.
     */
    var isSecondLaunched = false

    /**
     * Sets the flag in memory and commits it to the "secondPaywall" preferences that inActivity
     * reads back.
     */
    fun setSecondLaunched(context: Context) {
        this.isSecondLaunched = true

        context.getSharedPreferences("secondPaywall", Context.MODE_PRIVATE).edit()
            .putBoolean("isSecondLaunched", true).commit()
    }


    var isRemoteEditLaunched = false


    override fun onDestroy() {
    }


    companion object {

        /**
         * Lives in the companion object, so every AppSession shares it, and it starts as false.
         */
        val isPremiumState = MutableStateFlow(false)


    }


}
