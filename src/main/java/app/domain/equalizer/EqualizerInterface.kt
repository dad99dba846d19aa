/*
 * Device contract with lifecycle calls, an enabled switch, an observable band count and per-band
 * levels.
 */
package app.domain.equalizer

import kotlinx.coroutines.flow.StateFlow

interface EqualizerInterface {
    fun init(); fun release()
    val bandsCount: StateFlow<Int>
    fun setEnabled(enabled: Boolean); fun setBandLevel(band: Int, level: Float)
}
