/*
 * Abstract hooks that the app supplies to shared code: debug and currency flags, analytics access,
 * opening the main screen, and a callback tied to onboarding being ready to show.
 */
package shared

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

abstract class SharedAppInterface {
    abstract fun isDebug(): Boolean

    abstract fun isBannedCurrency(): Boolean

    /**
     * Null while no session has it yet.
     */
    abstract fun getFirebaseAnalytics(): FirebaseAnalytics?

    /**
     * Show MainActivity
     */
    abstract fun showMainActivity(context: Context, extras: Bundle? = null)

    abstract fun withOnboardShowReady(onReady: () -> Unit)
}
