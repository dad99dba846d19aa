/*
 * User actions on the presets screen; only a preset tap carries data, its position in the list.
 */
package app.ui.screen.presets

sealed class PresetsScreenEvent {
    data class PresetPressed(val presetIndexInList: Int) : PresetsScreenEvent()
    data object LoadPresetPressed : PresetsScreenEvent()
    data object DeletePresetPressed : PresetsScreenEvent()
    data object ClosePressed : PresetsScreenEvent()
}
