/*
 * Room queries over the PresetData table: insert-or-replace, full reads as a list or as a Flow
 * that re-emits on table changes, and lookups and deletes by id. It also has positional reads by
 * row offset, in ascending or descending id order.
 */
package app.data.db.presets.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.data.db.presets.entity.PresetData

import kotlinx.coroutines.flow.Flow

@androidx.room.Dao
interface PresetDataDAO {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(data: PresetData): Long


    @Query("SELECT * FROM PresetData")
    fun getAllAsFlow(): Flow<List<PresetData>>


    @Query("SELECT * FROM PresetData")
    fun getAll(): List<PresetData>


    /**
     * Row 0 is the lowest id: with ids 3, 7 and 9, row 1 returns 7.
     */
    @Query("SELECT * FROM PresetData ORDER BY id LIMIT 1 OFFSET :row")
    fun getByRow(row: Long): PresetData


    /**
     * Row 0 is the highest id: with ids 3, 7 and 9, row 2 returns 3.
     */
    @Query("SELECT * FROM PresetData ORDER BY id DESC LIMIT 1 OFFSET :row")
    fun getByRowInvert(row: Long): PresetData


    @Query("SELECT id FROM PresetData ORDER BY id DESC LIMIT 1")
    fun getLastId(): Long


    @Query("SELECT COUNT(*) FROM PresetData")
    fun getRowsCount(): Long


    @Query("SELECT * FROM PresetData WHERE id = :id")
    fun getById(id: Long): PresetData


    @Query("DELETE FROM PresetData WHERE id = :id")
    fun deleteById(id: Long)


}
