package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenState

object `ComposableSingletons$Theme6Kt$3` {
  /**
   * As in the other themes, the visualizer receives only visualizerLevel and the active flag.
   */
  internal val `lambda-3`: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, active ->
    Theme6Visualizer(modifier, state.visualizerLevel, active)
  }
}
