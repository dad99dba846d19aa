// Stand-in for Google's User Messaging Platform (not served here). The user counts as outside the
// EEA, where no consent is required, unless a forced-testing debug setting puts them in the EEA:
// there consent is required until the form is shown, which records it (kept in preferences).
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentDebugSettings private constructor(val debugGeography: Int, val forceTesting: Boolean) {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_DISABLED = 0
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    class Builder(context: Context) {
        private var geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED
        private var forceTesting = false
        fun setDebugGeography(geography: Int) = apply { this.geography = geography }
        fun setForceTesting(forceTesting: Boolean) = apply { this.forceTesting = forceTesting }
        fun build() = ConsentDebugSettings(geography, forceTesting)
    }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(debugSettings)
    }
}

class ConsentInformation internal constructor(context: Context) {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    object PrivacyOptionsRequirementStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    private val prefs = context.applicationContext.getSharedPreferences("ump.stand-in", Context.MODE_PRIVATE)

    var consentStatus: Int
        get() = prefs.getInt("consentStatus", ConsentStatus.UNKNOWN)
        internal set(value) {
            prefs.edit().putInt("consentStatus", value).apply()
        }

    var privacyOptionsRequirementStatus: Int
        get() = prefs.getInt("privacyOptions", PrivacyOptionsRequirementStatus.UNKNOWN)
        private set(value) {
            prefs.edit().putInt("privacyOptions", value).apply()
        }

    fun canRequestAds() = consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        val settings = params.debugSettings
        val inEea = settings != null && settings.forceTesting &&
            settings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
        if (!inEea) consentStatus = ConsentStatus.NOT_REQUIRED
        else if (consentStatus != ConsentStatus.OBTAINED) consentStatus = ConsentStatus.REQUIRED
        privacyOptionsRequirementStatus =
            if (inEea) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
        // Success is always posted and onFailure is never called, whereas the real service can
        // report a network or configuration error through it.
        Handler(Looper.getMainLooper()).post { onSuccess.onConsentInfoUpdateSuccess() }
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context)

    /** A required form is shown and agreed to; the listener hears when it is dismissed. */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        val information = getConsentInformation(activity)
        // No form is drawn and the user is never asked; consent goes straight to obtained, while
        // the real form lets the user choose.
        if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed(null) }
    }
}
