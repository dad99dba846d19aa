package shared.onboardPaywall.ui.onboard.base

import shared.onboardPaywall.data.OnboardData
import shared.onboardPaywall.ui.onboard.OnboardEvent
import shared.onboardPaywall.ui.onboard.OnboardState

/** The view of an onboarding screen, driven by OnboardFragmentBase. */
interface OnboardViewBase {
    fun setEventHandler(handler: (OnboardEvent) -> Unit)
    fun setState(state: OnboardState)
    fun setData(data: OnboardData)
    fun show()
    fun hide()
    fun release()
}
