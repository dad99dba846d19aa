/*
 * Holds one lambda per Theme1 part, each passing its arguments straight to the matching Theme1
 * composable, so a caller can treat every part as a value with a fixed signature. The visualizer
 * and knob lambdas receive the whole BoosterScreenState. The visualizer keeps only
 * visualizerLevel, while the knob gets the full state together with the event handler.
 */
package app.ui.screen.booster.themes

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

// Shared composable lambdas for the parts of Theme1.
internal object ComposableSingletonsTheme1 {
    /**
     * Being object properties, these lambdas are built once when the object is first used and then
     * reused on every call.
     */
    internal val bg: @Composable (Modifier) -> Unit = {
        Theme1Bg(it)
    }

    internal val topButton: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, icon, onClick ->
        Theme1TopButton(modifier, icon, onClick)
    }

    internal val visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit = { modifier, state, enabled ->
        Theme1Visualizer(modifier, state.visualizerLevel, enabled)
    }

    internal val knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit =
        { modifier, state, eventHandler ->
            Theme1Knob(modifier, state, eventHandler)
        }

    internal val bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit =
        { modifier, text, enabled, onClick ->
            Theme1BottomButton(modifier, text, enabled, onClick)
        }

    // Empty content for the RotatingKnob.
    internal val knobContent: @Composable BoxScope.() -> Unit = {}
}
