/*
 * Immutable paywall screen state whose defaults mean nothing shown yet and product 0 selected.
 */
package shared.onboardPaywall.ui.paywall

import android.os.Bundle

data class PaywallState(
    val selectedProduct: Int = 0,
    val showed: Boolean = false,
    val productsShowed: Boolean = false,
    val other: Bundle? = null
)
