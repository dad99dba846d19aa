/*
 * Every method lacks a default, so each implementation must handle the event handler, state,
 * loading, data, visibility and release.
 */
package shared.onboardPaywall.ui.paywall.base

import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.onboardPaywall.ui.paywall.PaywallState

/** The view of a paywall screen, driven by PaywallFragmentBase. */
interface PaywallViewBase {
    fun setEventHandler(handler: (PaywallEvent) -> Unit)
    fun updateByState(state: PaywallState)
    fun invokeIsLoading(isLoading: Boolean)
    fun updateData(data: PaywallData)
    fun show()
    fun hide()
    fun release()
}
