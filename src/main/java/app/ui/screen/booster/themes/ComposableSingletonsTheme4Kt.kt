package app.ui.screen.booster.themes

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

/**
 * Each val is built once, on first use of the object, so every caller shares one lambda instance.
 */
object ComposableSingletonsTheme4Kt {
  internal val `lambda-1`: @Composable (Modifier) -> Unit = { Theme4Bg(it) }
  internal val `lambda-2`: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, index, onClick ->
    Theme4TopButton(modifier, index, onClick)
  }
  /**
   * Only visualizerLevel is passed on, so the visualizer never sees the rest of the state.
   */
  internal val `lambda-3`: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, active ->
    Theme4Visualizer(modifier, state.visualizerLevel, active)
  }
  internal val `lambda-4`: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
    Theme4Knob(modifier, state, eventHandler)
  }
  internal val `lambda-5`: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier, text, selected, onClick ->
    Theme4BottomButton(modifier, text, selected, onClick)
  }
  // Empty content for the rotating knob
  internal val `lambda-6`: @Composable BoxScope.() -> Unit = {}
}
