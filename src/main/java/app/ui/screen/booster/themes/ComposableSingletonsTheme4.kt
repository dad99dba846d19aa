package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

internal object ComposableSingletonsTheme4 {
  @JvmField
  internal val lambda_1: @Composable (Modifier) -> Unit = { modifier
      ->
      Theme4Bg(modifier)
    }
  @JvmField
  internal val lambda_2: @Composable (Modifier, Int, Function0<Unit>) -> Unit = { modifier, iconRes, onClick ->
      Theme4TopButton(modifier = modifier,
      iconRes = iconRes,
      onClick = onClick)
    }
  @JvmField
  internal val lambda_3: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
      Theme4Visualizer(modifier = modifier,
      heightFraction = state.visualizerLevel,
      isLeft = enabled)
    }
  @JvmField
  internal val lambda_4: @Composable (Modifier, BoosterScreenState, Function1<BoosterScreenEvent, Unit>) -> Unit = { modifier, state, eventHandler ->
      Theme4Knob(modifier = modifier,
      state = state,
      onEvent = eventHandler)
    }
  /**
   * The caller supplies the text and the enabled flag, so this slot never reads
   * BoosterScreenState.
   */
  @JvmField
  internal val lambda_5: @Composable (Modifier, String, Boolean, Function0<Unit>) -> Unit = { modifier,
      text, enabled, onClick ->
      Theme4BottomButton(modifier = modifier,
      text = text, selected = enabled,
      onClick = onClick)
    }
}
