/*
 * Wraps five screens in parameterless composables and fixes a layout modifier on three of them: a
 * set aspect ratio for equalizer and presets, and content height for saving.
 */
package app.ui.activity

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreen
import app.ui.screen.equalizer.EqualizerScreen
import app.ui.screen.presets.PresetsScreen
import app.ui.screen.savePreset.SavePresetScreen
import app.ui.screen.selectTheme.SelectThemeScreen

@Composable
internal fun BoosterFragment() {
    BoosterScreen()
}

@Composable
internal fun EqualizerDialog() {
    // The ratio is width over height, so a 320-wide dialog is 400 tall.
    EqualizerScreen(modifier = Modifier.aspectRatio(0.8f))
}

@Composable
internal fun PresetDialog() {
    // At 0.5 the height is twice the width, so 300 wide gives 600 tall.
    PresetsScreen(modifier = Modifier.aspectRatio(0.5f))
}

@Composable
internal fun SavePresetDialog() {
    SavePresetScreen(modifier = Modifier.wrapContentHeight())
}

@Composable
internal fun SelectThemeFragment() {
    SelectThemeScreen()
}
