/*
 * Sets whether the status-bar or navigation-bar icons are drawn light or dark on the Activity
 * window that hosts the current view. Each call applies its change in a SideEffect, so it runs
 * again after every successful recomposition. Nothing is done in edit mode or when no Activity
 * window is found.
 */
package shared.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun setStatusBarLightFg(lightFg: Boolean = true) {
    val view = LocalView.current
    // Edit mode is the layout preview, where there is no Activity window to change.
    if (!view.isInEditMode) {
        SideEffect {
            val window = view.context.getActivity()?.window
            if (window != null) {
                WindowCompat.getInsetsController(window, window.decorView)
                    .isAppearanceLightStatusBars = !lightFg
            }
        }
    }
}

@Composable
fun setNavBarLightFg(lightFg: Boolean = true) {
    val view = LocalView.current
    if (!view.isInEditMode) {
        SideEffect {
            val window = view.context.getActivity()?.window
            if (window != null) {
                WindowCompat.getInsetsController(window, window.decorView)
                    .isAppearanceLightNavigationBars = !lightFg
                // With dark icons requested on API 26 and above, the decor view's light navigation
                // bar flag is also ORed in. Only dark requests touch this flag.
                if (!lightFg && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }
    }
}
