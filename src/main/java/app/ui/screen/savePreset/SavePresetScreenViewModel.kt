/*
 * Drives the save-preset screen by exposing a StateFlow of the typed name and placeholder, and by
 * turning events passed to handleEvent into state updates, navigation and a database write. On
 * creation it reads the current equalizer bands once and, on the IO dispatcher, fills the
 * placeholder with the next preset id. Close, cancel and save act only while weakActivity holds an
 * activity, and each runs its work inside the callback given to Ads.tryShowRepeatable. Saving
 * builds a PresetData from the name and bands, stores it through the repository and shows a toast
 * on the main thread.
 */
package app.ui.screen.savePreset

import android.app.Activity
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.App
import app.AppNavigation
import app.AppSingleton
import app.R
import app.data.DefaultPresets
import app.data.PresetsRepoImpl
import app.data.db.presets.PresetsDatabase
import app.data.db.presets.entity.PresetData

import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import shared.ads.Ads

class SavePresetScreenViewModel @Inject constructor(
    private val app: App,
    private val navigation: AppNavigation
): ViewModel() {

    private val _state = MutableStateFlow(SavePresetScreenState())
    val state: StateFlow<SavePresetScreenState> = _state.asStateFlow()

    /**
     * Set from outside and held weakly so the view model does not keep the activity alive; while
     * it is empty, close, cancel and save do nothing.
     */
    var weakActivity: WeakReference<Activity> = WeakReference(null)

    val repo = PresetsRepoImpl(
        source = PresetsDatabase.get(app),
        defaultPresets = DefaultPresets.get(app)
    )

    /**
     * Read once in init, so equalizer changes made after the screen opens are not saved.
     */
    var currentBands: FloatArray?

    init {
        AppSingleton.tryInitEqualizerCase(app)
        currentBands = AppSingleton.equalizerCase?.bands?.value

        // Until this finishes, the placeholder stays at the state's default, and a save made
        // before then uses that default.
        viewModelScope.launch(Dispatchers.IO) {
            val nextSavePresetId = repo.getNextSavePresetId()

            // The placeholder template marks the preset number with '#'
            _state.update { state ->
                state.copy(newPresetNamePlaceholder = app.getString(R.string.new_preset_name).replace("#", nextSavePresetId.toString()))
            }
        }
    }

    fun handleEvent(event: SavePresetScreenEvent) {
        when (event) {
            SavePresetScreenEvent.ClosePressed,
            SavePresetScreenEvent.CancelPressed -> {
                weakActivity.get()?.let { activity ->
                    Ads.tryShowRepeatable(activity) {
                        navigation.back()
                    }
                }
            }
            is SavePresetScreenEvent.PresetNameChanged -> {
                _state.update { state ->
                    state.copy(
                        newPresetName = event.newPresetName
                    )
                }
            }

            SavePresetScreenEvent.SavePresetPressed -> {
                weakActivity.get()?.let { activity ->
                    Ads.tryShowRepeatable(activity) {
                        viewModelScope.launch(Dispatchers.IO) {
                            // Bands are stored as one string joined by "|", for example [1.5,
                            // -2.0] becomes "1.5|-2.0"; with no equalizer the string is empty.
                            val bandsDataString = currentBands?.joinToString("|") ?: ""
                            // Falls back from the typed name to the placeholder, then to a fixed
                            // text; for example a name of "  " with placeholder "Preset 3" saves
                            // as "Preset 3".
                            val titleString = state.value.newPresetName.ifBlank { state.value.newPresetNamePlaceholder.ifBlank { "New preset" } }

                            val preset = PresetData(
                                name = titleString,
                                bands = bandsDataString
                            )

                            repo.savePreset(preset)

                            // Toast must be shown on the main thread, so it switches back from IO.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(app, "Saved", Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Navigation does not wait for the launched save to finish.
                        navigation.back()
                    }
                }
            }
        }
    }

}
