/*
 * Supplies fragments for the onboard and paywall flow. Onboard and discount lookups always return
 * null, so only paywall ids 1 to 3 produce a screen.
 */
package app

import androidx.fragment.app.Fragment
import app.ui.paywall.themed1.PaywallThemed1Fragment
import shared.onboardPaywall.ui.onboard.OnboardsFragmentsRepo
import shared.onboardPaywall.ui.paywall.PaywallsFragmentsRepo

class OnboardsPaywallsFragmentsRepo
    : OnboardsFragmentsRepo,
    PaywallsFragmentsRepo {


    override fun getOnboardFragment(onboardId: Int?): Fragment? {

        return null
    }

    override fun getPaywallFragment(paywallId: Int?): Fragment? {

        // Ids 1, 2 and 3 all build PaywallThemed1Fragment and differ only in the "theme" argument,
        // which equals the id; null or any other id yields null.
        return when (paywallId) {
            null -> null

            1 -> PaywallThemed1Fragment()
                .applyParams {
                    putInt("theme", 1)
                }

            2 -> PaywallThemed1Fragment()
                .applyParams {
                    putInt("theme", 2)
                }

            3 -> PaywallThemed1Fragment()
                .applyParams {
                    putInt("theme", 3)
                }

            else -> null
        }
    }

    override fun getPaywallDiscountFragment(paywallId: Int?): Fragment? {
        return null
    }


}
