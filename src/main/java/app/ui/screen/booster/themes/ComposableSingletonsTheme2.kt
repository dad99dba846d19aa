package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

// Shared composable lambdas for the parts of Theme2.
internal object `ComposableSingletons$Theme2Kt` {
    /**
     * Each val is built once with the object, so every caller reuses the same lambda instance.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = {
        Theme2Bg(it)
    }

    internal val lambda_2: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, icon, onClick ->
        Theme2TopButton(modifier, icon, onClick)
    }

    /**
     * As in Theme1, only visualizerLevel is passed on to Theme2Visualizer.
     */
    internal val lambda_3: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
        Theme2Visualizer(modifier, state.visualizerLevel, enabled)
    }

    /**
     * The knob receives the full state and the event handler.
     */
    internal val lambda_4: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit =
        { modifier, state, eventHandler ->
            Theme2Knob(modifier, state, eventHandler)
        }

    internal val lambda_5: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit =
        { modifier, text, enabled, onClick ->
            Theme2BottomButton(modifier, text, enabled, onClick)
        }
}
