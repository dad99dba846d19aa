/*
 * Immutable snapshot of booster screen values, whose defaults give the starting state: disabled,
 * level zero, not premium.
 */
package app.ui.screen.booster

data class BoosterScreenState(
    val theme: Int = 1,
    val enabled: Boolean = false,
    val level: Float = 0f,
    val premiumLevel: Float = 1f,
    val visualizerLevel: Float = 0.8f,
    val isPremium: Boolean = false,
)
