package shared.onboardPaywall.ui.onboard

/** An onboarding screen, told which onboarding it shows. */
interface Onboard {
    fun setOnboardType(onboardType: String)
}
