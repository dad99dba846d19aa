/*
 * Lazily builds one Room presets database on the first get call, caches it in the companion and
 * exposes its preset DAO. The companion close shuts the cached instance and clears the field, so
 * the next get builds a fresh database.
 */
package app.data.db.presets

import android.content.Context

import androidx.room.Room

import app.data.db.presets.dao.PresetDataDAO

import java.io.IOException

class PresetsDatabase private constructor(val db: PresetsRoomDatabase) {

    val presetsDAO: PresetDataDAO = db.presetDataDAO()


    companion object {
        private var inst: PresetsDatabase? = null
        fun get(context: Context): PresetsDatabase {
            if (inst == null) {
                // The application context is used so the cached database does not keep an activity
                // alive.
                val applContext = context.applicationContext
                val db = Room.databaseBuilder(
                    applContext,
                    PresetsRoomDatabase::class.java, "TasksAndTargetsRoomDatabase"
                ).build()
                inst = PresetsDatabase(db)
            }
            return inst!!
        }

        @Throws(IOException::class)
        fun close() {
            inst?.close()
            inst = null
        }
    }

    @Throws(IOException::class)
    fun close() {
        db.close()
    }
}
