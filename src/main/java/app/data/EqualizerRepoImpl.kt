/*
 * Stores the equalizer switch and per-band levels in SharedPreferences under "enabled" and "band0"
 * to "band4". It publishes them through StateFlows that are filled from storage when the object is
 * built. Every write is committed synchronously before the matching flow changes.
 */
package app.data

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EqualizerRepoImpl(private val prefs: SharedPreferences) : EqualizerRepo {
    private val _enabled = MutableStateFlow(prefs.getBoolean("enabled", false))
    override val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _levels = MutableStateFlow(getBandsFromSource())
    override val bandsLevels: StateFlow<FloatArray> = _levels.asStateFlow()

    override val bandsCount: Int
        get() = 5

    override fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("enabled", enabled).commit()
        _enabled.value = enabled
    }

    private fun getBandsFromSource(): FloatArray {
        // A band with no stored value reads as 0.5, so an empty store gives five values of 0.5.
        return FloatArray(bandsCount) { i -> prefs.getFloat("band$i", 0.5f) }
    }

    override fun setBandLevel(band: Int, level: Float) {
        prefs.edit(commit = true) {
            putFloat("band$band", level)
        }
        // A new array is published instead of changing the old one in place, because StateFlow
        // compares arrays by reference and would not emit the same array again. The band must be
        // in 0 until bandsCount.
        _levels.update { it.copyOf().also { levels -> levels[band] = level } }
    }
}
