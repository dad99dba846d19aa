/*
 * Holds the equalizer screen's state and turns UI events into equalizer and navigation calls. On
 * creation it starts two collectors in viewModelScope that copy the shared equalizer case's
 * enabled flag and band levels into a StateFlow. A band edit rebuilds the whole levels array from
 * the current state, changes one entry and sends it back. The state changes only when the bands
 * flow emits again. Close and preset navigation run in the callback given to
 * Ads.tryShowRepeatable, using the activity in weakActivity, which must be set from outside first.
 */
package app.ui.screen.equalizer

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.App
import app.AppNavigation
import app.AppSingleton
import shared.ads.Ads
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EqualizerScreenViewModel @Inject constructor(
    app: App,
    private val navigation: AppNavigation,
) : ViewModel() {

    private val _state = MutableStateFlow(
        EqualizerScreenState()
    )
    val state: StateFlow<EqualizerScreenState> = _state.asStateFlow()

    /**
     * Set from outside and held weakly so the view model does not keep the activity alive; while
     * it is empty, the close and preset events do nothing.
     */
    var weakActivity = WeakReference<Activity?>(null)

    init {
        // Runs before the collectors so they can find the equalizer case. Each collector reads it
        // once, and if the case, repo or flow is null, that collector ends and its state fields
        // keep their defaults.
        AppSingleton.tryInitEqualizerCase(app)
        viewModelScope.launch {
            val equalizerCase = AppSingleton.equalizerCase ?: return@launch
            val equalizerRepo = equalizerCase.equalizerRepo ?: return@launch
            val flow = equalizerRepo.enabled ?: return@launch
            flow.collect { enabled ->
                _state.update {
                    it.copy(
                        enabled = enabled
                    )
                }
            }
        }
        viewModelScope.launch {
            val equalizerCase = AppSingleton.equalizerCase ?: return@launch
            val flow = equalizerCase.bands ?: return@launch
            flow.collect { bands ->
                _state.update {
                    it.copy(
                        bandsLevels = bands.toList()
                    )
                }
            }
        }
    }

    fun handleEvent(event: EqualizerScreenEvent) {
        if (event is EqualizerScreenEvent.EnabledChanged) {
            AppSingleton.equalizerCase?.setEnabled(event.value)
        } else if (event is EqualizerScreenEvent.BandLevelChanged) {
            // event.band must be a valid index into the current levels. For example, levels [0, 2,
            // -1] with band 1 and level 3 sends [0, 3, -1].
            val levels = state.value.bandsLevels.toFloatArray()
            levels[event.band] = event.level
            AppSingleton.equalizerCase?.setBands(levels)
        } else if (event is EqualizerScreenEvent.ClosePressed) {
            weakActivity.get()?.let { activity ->
                Ads.tryShowRepeatable(activity) {
                    navigation.back()
                }
            }
        } else if (event is EqualizerScreenEvent.LoadPresetPressed) {
            weakActivity.get()?.let { activity ->
                Ads.tryShowRepeatable(activity) {
                    navigation.toPresets()
                }
            }
        } else if (event is EqualizerScreenEvent.SavePresetPressed) {
            weakActivity.get()?.let { activity ->
                Ads.tryShowRepeatable(activity) {
                    navigation.toSavePreset()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        weakActivity.clear()
    }
}
