package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$Theme6Kt$1` {
  /**
   * This is the same background slot as in Theme4 and Theme5, built once on first access.
   */
  internal val `lambda-1`: @Composable (Modifier) -> Unit = { Theme6Bg(it) }
}
