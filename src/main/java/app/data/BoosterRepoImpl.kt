/*
 * Keeps the booster switch and level in SharedPreferences and mirrors them in StateFlows that
 * start from the stored values, or false and 0f when nothing is stored. Each setter writes to
 * storage synchronously with commit before it updates its flow, so collectors only see values that
 * are already saved.
 */
package app.data

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BoosterRepoImpl(private val prefs: SharedPreferences) : BoosterRepo {
    private val _enabled = MutableStateFlow(prefs.getBoolean("enabled", false))
    override val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _level = MutableStateFlow(prefs.getFloat("level", 0f))
    override val level: StateFlow<Float> = _level.asStateFlow()

    override fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("enabled", enabled).commit()
        _enabled.value = enabled
    }

    override fun setLevel(level: Float) {
        prefs.edit().putFloat("level", level).commit()
        _level.value = level
    }
}
