/*
 * Defaults to disabled, with five bands each at 0.5f.
 */
package app.ui.screen.equalizer

data class EqualizerScreenState(
	val enabled: Boolean = false,
	val bandsLevels: List<Float> = List(5){ 0.5f }
)
