/*
 * Lists the actions the equalizer screen reports; BandLevelChanged carries a band index and its
 * new Float level.
 */
package app.ui.screen.equalizer

sealed class EqualizerScreenEvent {

	data object ClosePressed : EqualizerScreenEvent()
	data class EnabledChanged(val value: Boolean) : EqualizerScreenEvent()
	data class BandLevelChanged(val band: Int, val level: Float) : EqualizerScreenEvent()
	data object LoadPresetPressed : EqualizerScreenEvent()
	data object SavePresetPressed : EqualizerScreenEvent()
}
