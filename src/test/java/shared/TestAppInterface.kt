package shared

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * The app bridge that shared code reads, for tests that run it without the app's own.
 */
open class TestAppInterface(private val debug: Boolean = false) : SharedAppInterface() {
    override fun isDebug() = debug
    override fun isBannedCurrency() = false
    override fun getFirebaseAnalytics(): FirebaseAnalytics = Firebase.analytics
    override fun showMainActivity(context: Context, extras: Bundle?) {}
    override fun withOnboardShowReady(onReady: () -> Unit) {}
}
