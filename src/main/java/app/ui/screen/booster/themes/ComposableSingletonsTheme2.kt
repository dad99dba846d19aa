/*
 * Provides the same lambda types as the Theme1 set, so either theme's parts can fill the same
 * slots, and forwards each call to the matching Theme2 composable with named arguments. Some flags
 * are renamed on the way. The visualizer's level becomes cutFraction and its enabled flag becomes
 * visible. The bottom button's enabled flag becomes highlighted.
 */
package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

// Shared composable lambdas for the parts of Theme2.
internal object ComposableSingletonsTheme2 {
  @JvmField
  internal val bg: @Composable (Modifier) -> Unit = { modifier ->
      Theme2Bg(modifier)
    }
  @JvmField
  internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, iconRes, onClick ->
      Theme2TopButton(modifier = modifier,
      iconRes = iconRes,
      onClick = onClick)
    }
  /**
   * As in Theme1, only state.visualizerLevel reaches the visualizer, so no other part of the state
   * is passed to it.
   */
  @JvmField
  internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
      Theme2Visualizer(modifier = modifier,
      cutFraction = state.visualizerLevel,
      visible = enabled)
    }
  @JvmField
  internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit = { modifier, state, eventHandler ->
      Theme2Knob(modifier = modifier,
      state = state,
      eventHandler = eventHandler)
    }
  /**
   * Here enabled only sets the highlight, and onClick is passed on whatever its value.
   */
  @JvmField
  internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit = { modifier,
      text, enabled, onClick ->
      Theme2BottomButton(modifier = modifier,
      text = text, highlighted = enabled,
      onClick = onClick)
    }
}
