/*
 * Runs the Google UMP consent flow for one activity and reports a PrivacyStatus through onComplete
 * at most once per tryConsent. tryConsent starts an asynchronous consent-info update and can arm a
 * skip timer on the main thread. It completes at once if the stored consent already allows ads;
 * otherwise the update's answer opens the consent form, whose result completes the call. The
 * timer, the update callback and the form callback share the flags showCalled, showConsent,
 * skipActive and onCompleteCalled to decide which path finishes first. cancel, also run on
 * activity destroy, sets them so every pending path does nothing.
 */
package shared.consent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import shared.SharedApp

class UmpConsent(val activity: Activity) : DefaultLifecycleObserver {

    /**
     * Set just before the form loads; once true, the skip timer no longer completes the call.
     */
    var showCalled = false
    /**
     * Guards onComplete so the skip, already-can-ads and form paths deliver a result only once
     * between resets in tryConsent.
     */
    var onCompleteCalled = false
    var onComplete : ((PrivacyStatus) -> Unit)? = null
    var onSkip : (() -> Unit)? = null
    /**
     * Told when the consent check answers after the skip timer has already moved on.
     */
    var onUmpWasLate : (() -> Unit)? = null
    private var skipped = false

    val handler = Handler(Looper.getMainLooper())
    var skipActive = true
    // Single instance so the posted skip timer can be removed again
    private val skipRunnable = Runnable {
        // Completes with an all-false status when the form has not started loading in time, e.g.
        // with a 2000 ms delay and the update still pending at 2000 ms.
        if (!showCalled && skipActive) {
            if (SharedApp.appInterface.isDebug())
                Log.e("UmpConsent", "tryConsent skip")
            // Clearing showConsent stops the later update answer from opening the form.
            showConsent = false
            if (!onCompleteCalled) {
                // Lets the update callback report onUmpWasLate when it finally answers.
                skipped = true
                onCompleteCalled = true
                onSkip?.invoke()
                onSkip = null
                lastPrivacyStatus = PrivacyStatus(false,false,false)
                onComplete?.invoke(lastPrivacyStatus)
                onComplete = null
            }
        }
    }
    /**
     * Cleared by the skip timer, the already-can-ads shortcut and cancel; the update callback
     * opens the form only while this is still true.
     */
    var showConsent: Boolean = true

    fun tryConsent(
                   delayToSkipDialogMs: Long = 0,
                   onShow: (() -> Unit)? = null,
                   onSkip: (() -> Unit)?=null,
                   onUmpWasLate: (() -> Unit)? = null,
                   onComplete : (PrivacyStatus)->Unit
    ) {
        // On a finishing or destroyed activity nothing is stored or started, so no callback ever
        // runs.
        if (!activity.isDestroyed && !activity.isFinishing) {
            this.onComplete = onComplete
            this.onSkip = onSkip
            this.onUmpWasLate = onUmpWasLate
            skipped = false
            // Only a positive delay posts the timer; with 0 the call waits for the update or the
            // shortcut.
            skipActive = false
            if (delayToSkipDialogMs>0) {
                skipActive = true
                if (SharedApp.appInterface.isDebug())
                    Log.e("UmpConsent", "tryConsent start skip timer $delayToSkipDialogMs ms")
                handler.postDelayed(
                    skipRunnable,
                    delayToSkipDialogMs
                )
            }

            // Activities that are lifecycle owners get cancel run on destroy; for others, cancel
            // must be called directly.
            val owner = (activity as? LifecycleOwner)
            owner?.lifecycle?.addObserver(this)

            if (SharedApp.appInterface.isDebug())
                Log.e("UmpConsent", "tryConsent")
            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

            onCompleteCalled = false
            showConsent = true
            showCalled = false

            // The status argument is not read, so a failed update still goes on to the form step.
            requestConsentInfo(activity, consentInformation) {
                // Example: with a 2000 ms delay and an answer at 3000 ms, the timer has already
                // sent onSkip and an all-false result, so only onUmpWasLate runs here and, with
                // showConsent false, no form opens.
                if (skipped) {
                    this.onUmpWasLate?.invoke()
                    this.onUmpWasLate = null
                }
                if (showConsent) {
                    showCalled = true
                    onShow?.invoke()
                    if (SharedApp.appInterface.isDebug())
                        Log.e("UmpConsent", "tryConsent showConsentForm")
                    showConsentForm(activity, consentInformation) {

                        if (SharedApp.appInterface.isDebug())
                            Log.e("UmpConsent", "tryConsent result $it")

                        if (!onCompleteCalled) {
                            onCompleteCalled = true
                            // The form can close after the activity has ended; the result is then
                            // not delivered, but the callback is still dropped.
                            if (!activity.isDestroyed && !activity.isFinishing)
                                this.onComplete?.invoke(this.getPrivacyStatus(consentInformation))
                            this.onComplete = null
                        }
                    }
                }
            }


            // The update request is asynchronous, so this reads the consent state held before it
            // answers; if ads are already allowed, the call completes now and the timer is
            // removed.
            if (this.getPrivacyStatus(consentInformation).canRequestAds) {
                handler.removeCallbacks(skipRunnable)
                skipActive = false
                if (SharedApp.appInterface.isDebug())
                    Log.e("UmpConsent", "tryConsent already can ads")
                showConsent = false

                if (!onCompleteCalled) {
                    onCompleteCalled = true
                    if (!activity.isDestroyed && !activity.isFinishing)
                        this.onComplete?.invoke(this.getPrivacyStatus(consentInformation))
                    this.onComplete = null
                }
            } else {
                // Reopens the gate the timer checks; with no delay nothing was posted, so this has
                // no effect.
                skipActive = true
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cancel()
    }

    /**
     * Marks every path as done instead of only removing callbacks, so an update or form answer
     * arriving later does nothing.
     */
    fun cancel() {
        val owner = (activity as? LifecycleOwner)
        owner?.lifecycle?.removeObserver(this)

        handler.removeCallbacks(skipRunnable)
        skipActive = false

        onComplete = null
        onSkip = null
        onUmpWasLate = null
        onCompleteCalled = true
        showConsent = false
        showCalled = true
    }

    private fun showConsentForm(
        activity: Activity,
        consentInformation: ConsentInformation,
        onComplete: (Boolean) -> Unit
    ) {
        if (SharedApp.appInterface.isDebug())
            Log.e("UmpConsent", "showConsentForm")
        // Ads permission is read after the listener runs, whether or not a form appeared or an
        // error occurred.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
            if (SharedApp.appInterface.isDebug())
                Log.e("UmpConsent", "showConsentForm dismissed")
            if (SharedApp.appInterface.isDebug() && loadAndShowError != null)
                Log.e(
                    "UmpConsent",
                    "showConsentForm failed : " + loadAndShowError.message
                )
            val canRequestAds = consentInformation.canRequestAds()
            if (SharedApp.appInterface.isDebug())
                Log.e("UmpConsent", "canRequestAds $canRequestAds")
            // tryConsent only logs this value and builds its result from getPrivacyStatus again.
            onComplete(canRequestAds)
        }
    }

    private fun requestConsentInfo(
        activity: Activity,
        consentInformation: ConsentInformation,
        onComplete: (PrivacyStatus?) -> Unit
    ) {
        // Debug geography is EEA on every build; forced testing follows the app's debug flag.
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .setForceTesting(SharedApp.appInterface.isDebug())
            .build()
        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        if (SharedApp.appInterface.isDebug())
            Log.e("UmpConsent", "requestConsentInfoUpdate")
        consentInformation.requestConsentInfoUpdate(activity, params, {
            if (SharedApp.appInterface.isDebug())
                Log.e("UmpConsent", "requestConsentInfoUpdate success")
            onComplete(getPrivacyStatus(consentInformation))
        }, { requestConsentError ->
            if (SharedApp.appInterface.isDebug())
                Log.e(
                    "UmpConsent",
                    "requestConsentInfoUpdate failed : ${requestConsentError.message}"
                )
            // Failure is passed on as null rather than stopping the flow.
            onComplete(null)
        })
    }

    private fun getPrivacyStatus(
        consentInformation: ConsentInformation,
    ): PrivacyStatus {
        // Also updates the shared lastPrivacyStatus; e.g. consentStatus OBTAINED gives
        // hasUserConsent true, and a REQUIRED privacy-options status marks the in-app button as
        // needed.
        lastPrivacyStatus = PrivacyStatus(
            consentInformation.canRequestAds(),
            consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED,
            consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED,
        )
        return lastPrivacyStatus
    }

    companion object {
        /**
         * Shared by all instances and overwritten by whichever instance last read status or timed
         * out.
         */
        var lastPrivacyStatus = PrivacyStatus()
    }
}
