package app.ui.screen.booster.themes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState

/**
 * Each val is created once with the object, so callers share one lambda instance instead of
 * building a new one on every recomposition.
 */
internal object ComposableSingletonsTheme6 {
    val lambda1: @Composable (modifier: Modifier) -> Unit =
        `ComposableSingletons$Theme6Kt$1`.`lambda-1`

    val lambda2: @Composable (modifier: Modifier, numBars: Int, onBarUpdate: () -> Unit) -> Unit =
        `ComposableSingletons$Theme6Kt$2`.`lambda-2`

    val lambda3: @Composable (
        modifier: Modifier,
        state: BoosterScreenState,
        enabled: Boolean
    ) -> Unit =
        `ComposableSingletons$Theme6Kt$3`.`lambda-3`

    /**
     * Forwards eventHandler to Theme6Knob.
     */
    val lambda4: @Composable (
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
     * Passes all four arguments through to Theme6BottomButton unchanged.
     */
    val lambda5: @Composable (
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
