package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$Theme6Kt$2` {
  /**
   * This has the same top-button slot shape as the other themes, kept in its own object.
   */
  internal val `lambda-2`: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, index, onClick ->
    Theme6TopButton(modifier, index, onClick)
  }
}
