/*
 * Gathers Theme6 composables into stored lambda values with fixed parameter lists so callers can
 * plug them into slots. Each lambda only forwards its arguments, sometimes reshaping them on the
 * way.
 */
package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

/**
 * Each val is created once with the object, so every read returns the same lambda instance.
 */
internal object ComposableSingletonsTheme6 {
    val bg: @Composable (modifier: Modifier) -> Unit = { Theme6Bg(it) }

    /**
     * This has the same top-button slot shape as the other themes.
     */
    val topButton: @Composable (modifier: Modifier, iconRes: Int, onClick: () -> Unit) -> Unit =
        { modifier, iconRes, onClick ->
            Theme6TopButton(modifier, iconRes, onClick)
        }

    /**
     * Only state.visualizerLevel is read from the state; the enabled flag, bound as active, is
     * passed on unchanged as the third argument.
     */
    val visualizer: @Composable (
        modifier: Modifier,
        state: BoosterScreenState,
        enabled: Boolean
    ) -> Unit =
        { modifier, state, active ->
            Theme6Visualizer(modifier, state.visualizerLevel, active)
        }

    /**
     * Forwards eventHandler to Theme6Knob.
     */
    val knob: @Composable (
        modifier: Modifier,
        state: BoosterScreenState,
        eventHandler: (BoosterScreenEvent) -> Unit
    ) -> Unit =
        { modifier, state, eventHandler ->
            Theme6Knob(
                modifier = modifier,
                state = state,
                eventHandler = eventHandler,
            )
        }

    /**
     * isSelected reaches Theme6BottomButton only as its bold argument.
     */
    val bottomButton: @Composable (
        modifier: Modifier,
        text: String,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) -> Unit =
        { modifier, text, isSelected, onClick ->
            Theme6BottomButton(
                modifier = modifier,
                text = text,
                bold = isSelected,
                onClick = onClick,
            )
        }
}
