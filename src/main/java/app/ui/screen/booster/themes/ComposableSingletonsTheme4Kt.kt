/*
 * Wraps the Theme4 composables as lambda values held in one object, so each slot is created once
 * and can be passed around as a fixed function value. Every lambda only forwards its arguments to
 * the matching Theme4 function.
 */
package app.ui.screen.booster.themes

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

object ComposableSingletonsTheme4Kt {
  internal val bg: @Composable (Modifier) -> Unit = { Theme4Bg(it) }
  internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, iconRes, onClick ->
    Theme4TopButton(modifier, iconRes, onClick)
  }
  /**
   * Only visualizerLevel is taken from the state here, so the Theme4 visualizer never sees the
   * rest of the screen state.
   */
  internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, active ->
    Theme4Visualizer(modifier, state.visualizerLevel, active)
  }
  internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
    Theme4Knob(modifier, state, eventHandler)
  }
  internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier, text, selected, onClick ->
    Theme4BottomButton(modifier, text, selected, onClick)
  }
  // Empty content for the rotating knob
  internal val knobContent: @Composable BoxScope.() -> Unit = {}
}
