/*
 * UI events the save-preset screen sends to its view model's handleEvent.
 */
package app.ui.screen.savePreset

sealed class SavePresetScreenEvent {
    data object ClosePressed : SavePresetScreenEvent()
    data object CancelPressed : SavePresetScreenEvent()
    data class PresetNameChanged(val newPresetName: String) : SavePresetScreenEvent()
    data object SavePresetPressed : SavePresetScreenEvent()
}
