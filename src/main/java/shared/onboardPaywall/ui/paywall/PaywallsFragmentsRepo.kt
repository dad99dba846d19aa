package shared.onboardPaywall.ui.paywall

import androidx.fragment.app.Fragment

/** The app's paywall screens by id; null when it has none for the id. */
interface PaywallsFragmentsRepo {
    fun getPaywallFragment(paywallId: Int?): Fragment?
    fun getPaywallDiscountFragment(paywallId: Int?): Fragment?
}
