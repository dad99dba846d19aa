/*
 * Contract for listing, saving and deleting presets and for getting the next id to save under.
 */
package app.data

import app.data.db.presets.entity.PresetData
import kotlinx.coroutines.flow.Flow

interface PresetsRepo {
    fun getPresets(): Flow<List<PresetData>>
    fun getNextSavePresetId(): Long
    fun savePreset(newPreset: PresetData)
    fun deletePreset(preset: PresetData)
    fun deletePresetById(id: Long)
}
