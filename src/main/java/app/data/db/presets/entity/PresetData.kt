/*
 * Room entity for a named preset whose band values are packed into one pipe-separated string.
 */
package app.data.db.presets.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PresetData(
    var name: String,
    var bands: String
) {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0



    fun getBandsFloats(): List<Float> {
        // A part that is not a number becomes 0.5, so "1.2|x" gives [1.2, 0.5].
        return bands.split("|").map { string -> string.toFloatOrNull()?:0.5f }
    }


}
