package shared

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Stored in SharedApp.appInterface. Shared code reaches app-specific values and navigation through
 * it.
 */
abstract class SharedAppInterface {
    abstract val isDebug: Boolean

    abstract val isBannedCurrency: Boolean

    abstract val firebaseAnalytics: FirebaseAnalytics

    /**
     * Show MainActivity
     */
    abstract fun showMainActivity(context: Context, extras: Bundle? = null)

    abstract fun withOnboardShowReady(onReady: () -> Unit)
}
