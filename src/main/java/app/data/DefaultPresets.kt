/*
 * Builds the built-in presets by pairing each localized name with the string at the same index in
 * the second list and giving it a negative id.
 */
package app.data

import android.content.Context
import app.R
import app.data.db.presets.entity.PresetData

object DefaultPresets {
    /**
     * Both lists must stay the same length, or indexing the strings throws. Ids count down from -1
     * for the first entry to -8 for the last (i = 7 gives -1 * 8). This keeps them apart from
     * stored presets, because deleting by id ignores negative ids.
     */
    fun get(context: Context): List<PresetData> {
        return listOf(
            R.string.t_default,
            R.string.preset_bass_boost,
            R.string.preset_enhanced,
            R.string.preset_rap,
            R.string.preset_rock,
            R.string.preset_pop,
            R.string.preset_live,
            R.string.preset_vocal,
        ).mapIndexed { i, t ->
            PresetData(
                context.getString(t),
                listOf(
                    "0.5|0.5|0.5|0.5|0.5",
                    "1.0|1.0|0.3|0.4|0.5",
                    "0.5|0.413|0.544|0.437|0.574",
                    "0.5|0.7|0.5|0.7|0.5",
                    "0.6|0.3|0.44|0.55|0.6",
                    "0.4|0.6|0.42|0.4|0.42",
                    "0.37|0.52|0.54|0.51|0.5",
                    "0.3|0.5|0.75|0.6|0.4"
                )[i]
            ).also { it.id = -1L * (i + 1L) }
        }
    }
}
