/*
 * Contract for a switch and a float level, each readable as observable state.
 */
package app.data

import kotlinx.coroutines.flow.StateFlow

interface BoosterRepo {
    val enabled: StateFlow<Boolean>
    val level: StateFlow<Float>
    fun setEnabled(enabled: Boolean)
    fun setLevel(level: Float)
}
