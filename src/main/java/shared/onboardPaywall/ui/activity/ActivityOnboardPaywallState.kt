/*
 * Immutable state for the onboarding paywall activity: two strings and five flags, defaulting to
 * empty and false.
 */
package shared.onboardPaywall.ui.activity

/**
 * As a data class, changes are made with copy(), which yields a new instance.
 */
data class ActivityOnboardPaywallState(
	val type: String = "",
	val source: String = "",
	val isPaywallIntent: Boolean = false,
	val isPaywallCurrent: Boolean = false,
	val isPaywallDiscountInOnboardCurrent: Boolean = false,
	val isEnded: Boolean = false,
	val isTermsDialogShowed: Boolean = false,
)
