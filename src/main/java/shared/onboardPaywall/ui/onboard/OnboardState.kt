/*
 * Immutable onboarding state: current page, a shown flag and optional extra values in a Bundle.
 */
package shared.onboardPaywall.ui.onboard

import android.os.Bundle

data class OnboardState(
    val page: Int = 0,
    val showed: Boolean = false,
    val other: Bundle? = null
)
