/*
 * Builds the Compose navigation graph and connects it to AppNavigation's route events. The
 * "booster" screen is the start destination; the other routes open full screens or dialogs.
 */
package app.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.AppNavigation

@Composable
fun AppNavHost(modifier: Modifier = Modifier, appNavigation: AppNavigation) {
    val navigationState = rememberNavController()
    // Registers the route handler only once per composition
    remember{ appNavigation.onRoute {
        // The BACK sentinel pops the stack; any other string is navigated to as a route, so it
        // must match a route registered below.
        if(it == AppNavigation.BACK) {
            navigationState.popBackStack()
        } else {
            navigationState.navigate(it)
        }
    }; true}
    NavHost(
        navigationState,
        startDestination = "booster",
        modifier = modifier
    ) {
        composable("booster") { BoosterFragment() }
        // These three routes open as dialogs over the current destination rather than replacing
        // it.
        dialog("equalizer") { EqualizerDialog() }
        dialog("presets") { PresetDialog() }
        dialog("savePreset") { SavePresetDialog() }
        composable("selectTheme") { SelectThemeFragment() }
    }
}
