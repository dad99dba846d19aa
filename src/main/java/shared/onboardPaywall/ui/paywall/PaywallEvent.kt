/*
 * Defines the closed set of events a paywall screen can emit; because the class is sealed, a when
 * over these events can be exhaustive without an else branch.
 */
package shared.onboardPaywall.ui.paywall

import android.app.Activity
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallProductData

sealed class PaywallEvent {
    data class Showed(val paywallData: PaywallData) : PaywallEvent()
    data object Close : PaywallEvent()
    data object Restore : PaywallEvent()
    data object SubscriptionsLinkPressed : PaywallEvent()
    /**
     * The activity may be null, and extra defaults to null, so callers can leave both out.
     */
    data class Buy(val paywallData: PaywallData, val activity: Activity?, val productData: PaywallProductData, val extra: String? = null) : PaywallEvent()
    data class SelectProduct(val productId: Int) : PaywallEvent()
    /**
     * Unlike Showed, this event's paywall data may be null.
     */
    data class ProductsShowed(val paywallData: PaywallData?) : PaywallEvent()
    data object Consent : PaywallEvent()
    data object BuyPressed : PaywallEvent()
}
