/*
 * Shows one of count composable elements at a time, animating the switch between them. Each index
 * gets its own AnimatedVisibility, visible only when it equals selectedIndex, so the old element
 * exits while the new one enters. The second overload builds the enter and exit transitions from
 * durations, delays and a slide flag, then passes them to the first.
 */
package shared.compose.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CountAnimatedElement(
    count: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    enter: EnterTransition = animFadeInSlide(1000, 0),
    exit: ExitTransition = fadeOut(tween(1000, 0), 0f),
    element: @Composable (index: Int) -> Unit
) {
    // An out-of-range selectedIndex, such as -1 or count, hides every element, and a count of zero
    // or less composes nothing.
    repeat(count) { elementIndex ->
        AnimatedVisibility(
            visible = elementIndex == selectedIndex,
            modifier = modifier,
            enter = enter,
            exit = exit,
        ) {
            element(elementIndex)
        }
    }
}

/**
 * exitDuration defaults to enterDuration. With slideIn false, the enter is a plain fade from alpha
 * 0; otherwise it is animFadeInSlide. The exit is always a fade to alpha 0.
 */
@Composable
fun CountAnimatedElement(
    count: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    enterDuration: Int = 1000,
    exitDuration: Int = enterDuration,
    enterDelay: Int = 0,
    exitDelay: Int = 0,
    slideIn: Boolean = true,
    element: @Composable (index: Int) -> Unit
) = CountAnimatedElement(
    count,
    selectedIndex,
    modifier,
    if (!slideIn) fadeIn(
        tween(
            enterDuration,
            enterDelay
        ), 0f
    ) else animFadeInSlide(enterDuration, enterDelay),
    fadeOut(
        tween(
            exitDuration,
            exitDelay
        ), 0f
    ),
    element
)
