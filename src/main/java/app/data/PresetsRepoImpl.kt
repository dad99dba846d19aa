package app.data

import app.data.db.presets.PresetsDatabase
import app.data.db.presets.entity.PresetData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Пресеты берутся из двух источников:
 *  - дефолтные пресеты
 *  - созданные пресеты (БД)
 */
class PresetsRepoImpl(
    val source: PresetsDatabase,
    val defaultPresets: List<PresetData>? = null
) : PresetsRepo {

    override fun getPresets(): Flow<List<PresetData>> {
        // Without defaults, the DAO flow is returned unchanged.
        defaultPresets ?: return source.presetsDAO.getAllAsFlow()
        return flow {
            source.presetsDAO.getAllAsFlow().collect {
                // Defaults always come first, re-emitted with every database change.
                emit(defaultPresets + it)
            }
        }
    }

    /**
     * One past the id getLastId reports, e.g. 7 gives 8.
     */
    override fun getNextSavePresetId(): Long = source.presetsDAO.getLastId() + 1L

    override fun savePreset(newPreset: PresetData) {
        source.presetsDAO.insertOrUpdate(newPreset)
    }

    override fun deletePreset(preset: PresetData) {
        deletePresetById(preset.id)
    }

    override fun deletePresetById(id: Long) {
        // Default presets have negative ids and are not stored in the database
        if (id < 0) {
            return
        }
        source.presetsDAO.deleteById(id)
    }
}
