package shared.onboardPaywall.ui.onboard

import androidx.fragment.app.Fragment

/** The app's onboarding screens by id; null when it has none for the id. */
interface OnboardsFragmentsRepo {
    fun getOnboardFragment(onboardId: Int?): Fragment?
}
