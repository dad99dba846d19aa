/*
 * Screen state: the typed preset name, plus the placeholder shown when it is empty.
 */
package app.ui.screen.savePreset

data class SavePresetScreenState(
    val newPresetName: String = "",
    val newPresetNamePlaceholder: String = "New preset"
)
