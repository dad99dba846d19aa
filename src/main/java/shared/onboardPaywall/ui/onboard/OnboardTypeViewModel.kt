/*
 * Holds a nullable onboard id for a type, read from OnboardsPaywalls.onboardsDataRepo and exposed
 * to observers as a read-only StateFlow. loadForType runs its lookup at most once per instance,
 * and only after the repo exists; if the direct read gives null, it repeats the same read inside
 * viewModelScope.
 */
package shared.onboardPaywall.ui.onboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import shared.onboardPaywall.OnboardsPaywalls

class OnboardTypeViewModel(app: Application) : AndroidViewModel(app) {

    private val _onboardId = MutableStateFlow<Int?>(null)
    val onboardId: StateFlow<Int?> = _onboardId.asStateFlow()

    private var loadStarted = false

    // Resolves the onboard id for the given type once; falls back to a coroutine when it is not available yet.
    fun loadForType(type: String) {
        // A null repo returns before loadStarted is set, so a later call can still load once the
        // repo is available.
        if (loadStarted || OnboardsPaywalls.onboardsDataRepo == null) return
        loadStarted = true
        _onboardId.value = OnboardsPaywalls.onboardsDataRepo?.getOnboardId(type)
        var loaded = false
        if (_onboardId.value != null) loaded = true
        else viewModelScope.launch {
            _onboardId.value = OnboardsPaywalls.onboardsDataRepo?.getOnboardId(type)
            loaded = _onboardId.value != null
        }
    }

    override fun onCleared() { super.onCleared() }
}
