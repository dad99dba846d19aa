/*
 * Connects stored equalizer settings to an equalizer device. Construction initializes the device
 * and starts two collectors on the main dispatcher: one mirrors the stored enabled flag, and the
 * other pushes stored band levels resized to the device's current band count. Callers write
 * through the repository, and the device follows through those collectors. Release cancels the
 * collectors before releasing the device.
 */
package app.domain.equalizer

import app.data.EqualizerRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import shared.math.interpolate

class EqualizerCase(
    val equalizer: EqualizerInterface,
    val equalizerRepo: EqualizerRepo
) {
    val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        equalizer.init()
        coroutineScope.launch {
            equalizerRepo.enabled.collect(equalizer::setEnabled)
        }
        coroutineScope.launch {
            // Starting at -1 makes the first reported count always differ, so even 0 is recorded,
            // though a count of 0 applies nothing.
            var sizeCurrent = -1
            // Apply stored levels resized to the current band count until that count changes
            equalizer.bandsCount.collectLatest { size ->
                if (sizeCurrent != size) {
                    sizeCurrent = size
                    if (size > 0)
                        getBandsResized(size)
                            .takeWhile { size == sizeCurrent }
                            .collect(::setBandsLevels)
                }
            }
        }
    }

    val bands: StateFlow<FloatArray>
        get() = equalizerRepo.bandsLevels

    /**
     * Re-emits on every stored change, each array resampled by interpolate to exactly size
     * entries.
     */
    fun getBandsResized(size: Int): Flow<FloatArray> = flow {
        equalizerRepo.bandsLevels.collect {
            emit(it.interpolate(size))
        }
    }

    fun setBands(levels: FloatArray) {
        var index = 0
        // Incoming levels are resampled to the repository's band count, then stored one band at a
        // time by position.
        levels.interpolate(equalizerRepo.bandsCount).forEach { level ->
            equalizerRepo.setBandLevel(index, level)
            index++
        }
    }

    fun setEnabled(enabled: Boolean) {
        equalizerRepo.setEnabled(enabled)
    }

    internal fun setBandsLevels(levels: FloatArray) {
        var index = 0
        levels.forEach { level ->
            equalizer.setBandLevel(index, level)
            index++
        }
    }

    fun release() {
        // Cancelling first stops the collectors from pushing levels to a device that is being
        // released.
        coroutineScope.cancel()
        equalizer.release()
    }
}
