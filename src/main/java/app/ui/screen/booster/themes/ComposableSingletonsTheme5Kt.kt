/*
 * Mirrors the Theme4 object for Theme5, with the same slot names and lambda types but each
 * forwarding to a Theme5 composable. Code that takes these function types can switch between the
 * two themes by picking one object.
 */
package app.ui.screen.booster.themes

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

object ComposableSingletonsTheme5Kt {
  internal val bg: @Composable (Modifier) -> Unit = { Theme5Bg(it) }
  internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, iconRes, onClick ->
    Theme5TopButton(modifier, iconRes, onClick)
  }
  internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, active ->
    Theme5Visualizer(modifier, state.visualizerLevel, active)
  }
  /**
   * Unlike the visualizer slot, the knob gets the whole state and the event handler, so it can
   * report BoosterScreenEvent values back to the caller.
   */
  internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
    Theme5Knob(modifier, state, eventHandler)
  }
  internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier, text, selected, onClick ->
    Theme5BottomButton(modifier, text, selected, onClick)
  }
  // Empty content for the rotating knob
  internal val knobContent: @Composable BoxScope.() -> Unit = {}
}
