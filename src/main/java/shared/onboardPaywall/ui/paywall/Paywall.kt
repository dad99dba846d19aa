package shared.onboardPaywall.ui.paywall

/** A paywall screen, told its paywall type and where it was opened from. */
interface Paywall {
    fun setPaywallType(type: String)
    fun setPaywallSource(source: String)
}
