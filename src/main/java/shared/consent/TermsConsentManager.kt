/*
 * Remembers whether the user accepted the terms, in a private shared-preferences store, and shows
 * a terms dialog until they have. Each public method calls init first, so the store opens from the
 * first context given and is reused after that.
 */
package shared.consent

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity

object TermsConsentManager {

    private var prefs : SharedPreferences? = null
    var consent : Boolean = false

    private fun updateStatus() {
        consent = prefs?.getBoolean("consent", false)?:false
    }

    fun tryShowConsentFormIfRequired(activity: AppCompatActivity) {
        init(activity)

        updateStatus()
        val tag = "consentTermsDialog"
        // The tag lookup skips showing when a fragment under this tag is already attached to the
        // activity.
        if (!consent && activity.supportFragmentManager.findFragmentByTag(tag)==null) {
            val dialog = TermsDialog(activity)
            dialog.onComplete = {
                if(dialog.isConsented) {
                    consentTerms(activity)
                }
            }
            dialog.tryShow(activity,tag)
        }
    }

    fun consentTerms(context: Context) {
        init(context)
        consent = true
        prefs?.edit()?.putBoolean("consent", true)?.commit()
    }

    fun init(context: Context) {
        if(prefs==null) {
            prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
        }
    }

}
