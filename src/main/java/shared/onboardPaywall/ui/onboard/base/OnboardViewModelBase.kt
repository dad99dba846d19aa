/*
 * Holds onboard screen state (page, shown flag, params bundle) and onboard data, both as
 * StateFlows that the fragment collects. applyParams stores the bundle and starts, once, a
 * collection of the repository's data flow for the type read from it, feeding values through
 * OnboardDataCollector into _data. handleEvent publishes every event to
 * OnboardsPaywalls.onboardEventsFlow and turns navigation events into page changes by calling
 * itself again.
 */
package shared.onboardPaywall.ui.onboard.base

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import shared.onboardPaywall.OnboardsPaywalls
import shared.onboardPaywall.data.OnboardData
import shared.onboardPaywall.ui.onboard.OnboardEvent
import shared.onboardPaywall.ui.onboard.OnboardState
import shared.utils.privacy
import shared.utils.terms

open class OnboardViewModelBase : ViewModel() {

    private val _state = MutableStateFlow(OnboardState())
    val state: StateFlow<OnboardState> = _state.asStateFlow()
    internal val _data = MutableStateFlow<OnboardData?>(null)
    val data: StateFlow<OnboardData?> = _data.asStateFlow()

    var onboardId: Int? = null
        private set

    fun applyParams(params: Bundle?) {
        // A null bundle is ignored once a bundle has been stored, so a later call with null keeps
        // the earlier params; a first call with null still stores it.
        if (params == null && _state.value.other != null) return
        _state.update { it.copy(other = params) }
        collectData()
    }

    private var collecting = false
    private fun collectData() {
        // Collection starts only once per instance, so later applyParams calls update the stored
        // bundle but not the type or the flow.
        if (collecting) return
        collecting = true
        onboardsDataRepo?.let { repo ->
            onboardType = _state.value.other?.getString("type") ?: onboardType
            onboardId = repo.getOnboardId(onboardType)
            viewModelScope.launch {
                repo.getOnboardDataFlow(onboardType)?.filterNotNull()?.collect(OnboardDataCollector(this@OnboardViewModelBase))
            }
        }
    }

    var activityWeak: WeakReference<Activity?> = WeakReference(null)

    private var onboardsDataRepo = OnboardsPaywalls.onboardsDataRepo
    private var paywallsDataRepo = OnboardsPaywalls.paywallsDataRepo

    var onboardType = ""
        private set

    open fun handleEvent(event: OnboardEvent) {
        // Every event, including those re-dispatched below, is also published to
        // OnboardsPaywalls.onboardEventsFlow.
        viewModelScope.launch { OnboardsPaywalls.onboardEventsFlow.emit(event) }

        when (event) {
            is OnboardEvent.Showed -> {
                if (!_state.value.showed) _state.update { it.copy(showed = true) }
            }
            is OnboardEvent.ToPage -> _state.update { it.copy(page = event.page) }
            is OnboardEvent.Continue -> {
                // Page 3 or above ends the onboard: from page 2, Continue moves to page 3, and
                // from page 3 it sends SkipOnboard, which also passes through handleEvent and is
                // emitted.
                if (_state.value.page >= 3) handleEvent(OnboardEvent.SkipOnboard)
                else handleEvent(OnboardEvent.ToPage(_state.value.page + 1))
            }
            is OnboardEvent.Prev -> handleEvent(OnboardEvent.ToPage(_state.value.page - 1))
            is OnboardEvent.PrivacyClicked -> activityWeak.get()?.let { privacy(it) }
            is OnboardEvent.TermsClicked -> activityWeak.get()?.let { terms(it) }
            else -> {}
        }
    }

    override fun onCleared() {
        super.onCleared()
        onboardsDataRepo = null
        paywallsDataRepo = null
        activityWeak.clear()
    }
}
