package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * The app's screens draw on dark backgrounds, so Material parts (drawer, dialogs) take the dark
 * scheme.
 */
@Composable
fun SoundBooster2Theme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
