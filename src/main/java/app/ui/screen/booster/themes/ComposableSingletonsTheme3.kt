/*
 * Holds one stored composable lambda per slot of the booster screen's third theme, and each lambda
 * forwards its arguments to the matching Theme3 composable. Callers pick a slot by field and call
 * it with a modifier plus that slot's data. The lambdas keep no state of their own.
 */
package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

internal object ComposableSingletonsTheme3 {
  @JvmField
  internal val bg: @Composable (Modifier) -> Unit = { modifier
      ->
      Theme3Bg(modifier)
    }
  @JvmField
  internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, iconRes, onClick ->
      Theme3TopButton(modifier = modifier,
      iconRes = iconRes,
      onClick = onClick)
    }
  /**
   * Only the state's visualizerLevel reaches the visualizer, as amount, and the slot's Boolean is
   * passed on as highlighted.
   */
  @JvmField
  internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
      Theme3Visualizer(modifier = modifier,
      amount = state.visualizerLevel,
      highlighted = enabled)
    }
  @JvmField
  internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
      Theme3Knob(modifier = modifier,
      state = state,
      eventHandler = eventHandler)
    }
  /**
   * The slot's Boolean is forwarded as highlighted, while text and onClick pass through unchanged.
   */
  @JvmField
  internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier,
      text, enabled, onClick ->
      Theme3BottomButton(modifier = modifier,
      text = text, highlighted = enabled,
      onClick = onClick)
    }
}
