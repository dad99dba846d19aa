/*
 * Contract for an equalizer with a switch and a fixed number of observable band levels.
 */
package app.data

import kotlinx.coroutines.flow.StateFlow

interface EqualizerRepo {
    val enabled: StateFlow<Boolean>
    val bandsCount: Int
    val bandsLevels: StateFlow<FloatArray>

    fun setEnabled(enabled: Boolean)
    fun setBandLevel(band: Int, level: Float)
}
