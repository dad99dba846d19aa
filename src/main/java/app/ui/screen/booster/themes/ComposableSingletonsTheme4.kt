/*
 * Supplies the fourth theme's versions of the same five slot signatures as the third-theme holder,
 * and each lambda only renames and forwards arguments to a Theme4 composable. Because the
 * signatures match, either holder's fields fit wherever a slot of that type is expected.
 */
package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

internal object ComposableSingletonsTheme4 {
  @JvmField
  internal val bg: @Composable (Modifier) -> Unit = { modifier
      ->
      Theme4Bg(modifier)
    }
  @JvmField
  internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, iconRes, onClick ->
      Theme4TopButton(modifier = modifier,
      iconRes = iconRes,
      onClick = onClick)
    }
  /**
   * The visualizer level is passed as heightFraction and the slot's Boolean as isLeft.
   */
  @JvmField
  internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
      Theme4Visualizer(modifier = modifier,
      heightFraction = state.visualizerLevel,
      isLeft = enabled)
    }
  /**
   * The whole state is handed to the knob, and the event handler goes in as onEvent.
   */
  @JvmField
  internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
      Theme4Knob(modifier = modifier,
      state = state,
      onEvent = eventHandler)
    }
  /**
   * Here the slot's Boolean is passed as selected.
   */
  @JvmField
  internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier,
      text, enabled, onClick ->
      Theme4BottomButton(modifier = modifier,
      text = text, selected = enabled,
      onClick = onClick)
    }
}
