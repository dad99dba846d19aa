package shared.compose.animation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically

/**
 * Fades in while sliding up from a little below, both over durationMillis after delayMillis.
 */
fun animFadeInSlide(durationMillis: Int, delayMillis: Int): EnterTransition =
    fadeIn(tween(durationMillis, delayMillis)) + slideInVertically(tween(durationMillis, delayMillis)) { it / 4 }
