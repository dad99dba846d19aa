/*
 * Backs the presets screen. It streams presets from the repository into a StateFlow and preselects
 * the one whose band string matches the equalizer's bands at open. Screen events then preview,
 * keep, restore or delete presets. Database work runs on the IO dispatcher and state changes run
 * on Main.
 */
package app.ui.screen.presets

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.App
import app.AppNavigation
import app.AppSingleton
import app.data.DefaultPresets
import app.data.PresetsRepoImpl
import app.data.db.presets.PresetsDatabase
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import shared.ads.Ads

class PresetsScreenViewModel @Inject constructor(
    private val app: App,
    private val navigation: AppNavigation
) : ViewModel() {

    private val _state: MutableStateFlow<PresetsScreenState> = MutableStateFlow(PresetsScreenState())
    val state: StateFlow<PresetsScreenState> = _state.asStateFlow()

    /**
     * Assigned from outside; while it holds no activity, DeletePresetPressed does nothing.
     */
    var weakActivity: WeakReference<Activity?> = WeakReference(null)
    val repo = PresetsRepoImpl(
        PresetsDatabase.get(app), DefaultPresets.get(app)
    )

    /**
     * Captured once in init so ClosePressed can restore the bands that were active on open.
     */
    var prevBands: FloatArray? = null

    init {
        AppSingleton.tryInitEqualizerCase(app)
        // Joined with "|", so bands [1.0, -2.5] give "1.0|-2.5"; with no equalizer case or bands
        // this is the empty string.
        val prevBandString = AppSingleton.equalizerCase?.bands?.value?.also {
            prevBands = it
        }?.joinToString("|") ?: ""

        viewModelScope.launch(Dispatchers.IO) {
            repo.getPresets().collect { newPresets ->
                withContext(Dispatchers.Main) {
                    _state.update {
                        it.copy(presets = newPresets)
                    }

                    // Preselect the preset matching the bands that were active on open
                    if (_state.value.selectedPresetId == null) {
                        // selectedPresetId holds a position in the list, not the preset's id;
                        // indexOfFirst returns -1 on no match, which leaves the selection null.
                        val selectedPresetIndex = _state.value.presets.indexOfFirst {
                            Log.e("selectedPresetIndex", "it.bands ${it.bands} prevBandString $prevBandString")
                            it.bands == prevBandString
                        }
                        if (selectedPresetIndex >= 0) {
                            _state.update {
                                it.copy(selectedPresetId = selectedPresetIndex)
                            }
                        }
                    }
                }
            }
        }
    }

    fun handleEvent(event: PresetsScreenEvent) {
        when (event) {
            is PresetsScreenEvent.ClosePressed -> {
                // Restore the bands that were active when the screen was opened
                prevBands?.also {
                    AppSingleton.equalizerCase?.setBands(it)
                }
                navigation.back()
            }
            is PresetsScreenEvent.PresetPressed -> {
                // Applying the bands at once previews the preset: ClosePressed undoes the preview,
                // while LoadPresetPressed keeps it.
                _state.update {
                    it.copy(selectedPresetId = event.presetIndexInList)
                }
                _state.value.selectedPresetId?.also {
                    val bands = _state.value.presets[it].getBandsFloats()
                    AppSingleton.equalizerCase?.setBands(bands.toFloatArray())
                }
            }
            is PresetsScreenEvent.DeletePresetPressed -> {
                weakActivity.get()?.also { activity ->
                    Ads.tryShowRepeatable(activity) {
                        // Runs inside the callback given to Ads.tryShowRepeatable; the preset is
                        // read and the selection cleared before the delete, because the stored
                        // index would point into a list that shrinks.
                        _state.value.selectedPresetId?.also {
                            val preset = _state.value.presets[it]
                            _state.update {
                                it.copy(selectedPresetId = null)
                            }
                            viewModelScope.launch(Dispatchers.IO) {
                                repo.deletePresetById(preset.id)
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(app, "Deleted", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
            is PresetsScreenEvent.LoadPresetPressed -> {
                // Navigates back without restoring prevBands, so the last pressed preset stays
                // applied.
                navigation.back()
            }
        }
    }
}
