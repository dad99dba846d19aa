/*
 * Holds three consent flags, all false by default, describing ad-request and consent state.
 */
package shared.consent

data class PrivacyStatus(
    val canRequestAds : Boolean = false,
    val hasUserConsent : Boolean = false,
    val showUmpButtonInAppRequired : Boolean = false
)
