/*
 * Declares the version 1 Room schema, which holds only the PresetData table, and provides its DAO.
 */
package app.data.db.presets

import androidx.room.Database
import androidx.room.RoomDatabase

import app.data.db.presets.dao.PresetDataDAO
import app.data.db.presets.entity.PresetData

@Database(entities = [PresetData::class], version = 1)
abstract class PresetsRoomDatabase: RoomDatabase() {


    abstract fun presetDataDAO(): PresetDataDAO

}
