/*
 * Presets screen state: the preset list and the selected preset's id, null when none.
 */
package app.ui.screen.presets

import app.data.db.presets.entity.PresetData

data class PresetsScreenState(
    val presets: List<PresetData> = emptyList<PresetData>(),
    val selectedPresetId: Int? = null,
)
