/*
 * Connects the booster settings in BoosterRepo to a BoosterInterface. On construction it
 * initialises the booster and starts two main-thread collectors that push the repo's enabled and
 * level values into it. The getters and setters only touch the repo, so the booster changes
 * through those collectors. Release cancels the collectors and then releases the booster.
 */
package app.domain.booster

import app.data.BoosterRepo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class BoosterCase(
    val volumeBooster: BoosterInterface,
    val boosterRepo: BoosterRepo
) {

    val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        volumeBooster.init()

        coroutineScope.launch {
            boosterRepo.enabled.collect { enabled ->
                volumeBooster.setEnabled(enabled)
            }
        }

        coroutineScope.launch {
            boosterRepo.level.collect { level ->
                volumeBooster.setLevel(level)
            }
        }

    }

    fun getEnabled(): StateFlow<Boolean> {
        return boosterRepo.enabled
    }

    fun setEnabled(enabled: Boolean) {
        boosterRepo.setEnabled(enabled)
    }

    fun getLevel(): StateFlow<Float> {
        return boosterRepo.level
    }

    fun setLevel(level: Float) {
        boosterRepo.setLevel(level)
    }

    fun release() {
        // Cancelling first stops the collectors from calling the booster after it is released.
        coroutineScope.cancel()
        volumeBooster.release()
    }


}
