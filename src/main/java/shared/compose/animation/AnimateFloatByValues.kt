package shared.compose.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay

/**
 * Walks through values again and again: each pair is a value and the milliseconds the step to it
 * is given (the first value is the start). The animation to each value uses animationSpec; the
 * step's time is waited out in full, and the whole cycle is stretched or cut to timeMillis.
 */
@Composable
fun animateFloatByValues(
    animationSpec: AnimationSpec<Float> = spring(),
    values: Array<Pair<Float, Int>>,
    timeMillis: Int,
): State<Float> {
    val animatable = remember { Animatable(values.firstOrNull()?.first ?: 0f) }
    LaunchedEffect(values.toList(), timeMillis) {
        val stepsTime = values.sumOf { it.second }.coerceAtLeast(1)
        while (true) {
            for ((value, millis) in values) {
                val start = System.currentTimeMillis()
                animatable.animateTo(value, animationSpec)
                val stepMillis = millis.toLong() * timeMillis / stepsTime
                delay((stepMillis - (System.currentTimeMillis() - start)).coerceAtLeast(0))
            }
            if (timeMillis <= 0 && stepsTime <= 1) delay(16)
        }
    }
    return animatable.asState()
}
