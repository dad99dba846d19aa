package app.ui.activity

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import app.ui.screen.booster.BoosterScreen
import app.ui.screen.equalizer.EqualizerScreen
import app.ui.screen.presets.PresetsScreen
import app.ui.screen.savePreset.SavePresetScreen
import app.ui.screen.selectTheme.SelectThemeScreen

internal val lambda1: @Composable (NavBackStackEntry) -> Unit = {
    BoosterScreen()
}

/**
 * Aspect ratio is width over height, so at 0.8 a screen 400 wide is 500 high.
 */
internal val lambda2: @Composable (NavBackStackEntry) -> Unit = {
    EqualizerScreen(modifier = Modifier.aspectRatio(0.8f))
}

/**
 * At 0.5 the height is twice the width, so 400 wide gives 800 high.
 */
internal val lambda3: @Composable (NavBackStackEntry) -> Unit = {
    PresetsScreen(modifier = Modifier.aspectRatio(0.5f))
}

internal val lambda4: @Composable (NavBackStackEntry) -> Unit = {
    SavePresetScreen(modifier = Modifier.wrapContentHeight())
}

internal val lambda5: @Composable (NavBackStackEntry) -> Unit = {
    SelectThemeScreen()
}
