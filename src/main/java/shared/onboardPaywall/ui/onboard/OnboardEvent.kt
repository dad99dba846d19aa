/*
 * Sealed set of onboarding events: two carry data (a target page, shown OnboardData) and the rest
 * are singletons, so a `when` over them can be exhaustive.
 */
package shared.onboardPaywall.ui.onboard

import shared.onboardPaywall.data.OnboardData

sealed class OnboardEvent {
    data class ToPage(val page: Int) : OnboardEvent()
    data class Showed(val onboardData: OnboardData) : OnboardEvent()

    data object Continue : OnboardEvent()
    data object NextPaywall : OnboardEvent()
    data object SkipOnboard : OnboardEvent()
    data object Prev : OnboardEvent()
    data object End : OnboardEvent()
    data object Consent : OnboardEvent()

    data object PrivacyClicked : OnboardEvent()
    data object TermsClicked : OnboardEvent()
}
