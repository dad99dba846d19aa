/*
 * Forwards each OnboardData emitted by a flow into the given view model's internal _data
 * StateFlow, replacing the previous value.
 */
package shared.onboardPaywall.ui.onboard.base

import kotlinx.coroutines.flow.FlowCollector
import shared.onboardPaywall.data.OnboardData

internal class OnboardDataCollector(private val viewModel: OnboardViewModelBase) : FlowCollector<OnboardData> {
    override suspend fun emit(value: OnboardData) {
        viewModel._data.value = value
    }
}
