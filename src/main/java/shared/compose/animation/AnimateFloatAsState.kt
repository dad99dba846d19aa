/*
 * Animates a float from a chosen initial value to a target, where plain animateFloatAsState starts
 * at its target on first composition. A remembered float state is the target given to
 * animateFloatAsState; it starts at initialValue, and the LaunchedEffect then writes targetValue
 * into it so the animation runs.
 */
package shared.compose.animation

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember

@Composable
fun animateFloatFromInitToTargetAsState(
    initialValue: Float,
    targetValue: Float,
    animationSpec: AnimationSpec<Float> = tween(),
    visibilityThreshold: Float = 0.01f,
    label: String = "FloatAnimation",
    finishedListener: ((Float) -> Unit)? = null
): State<Float> = remember {
    // Remembered without keys, so later changes to initialValue are ignored.
    mutableFloatStateOf(initialValue)
}.run {
    // Targets floatValue, not targetValue, so the first frame sits at initialValue.
    animateFloatAsState(
        targetValue = floatValue,
        animationSpec = animationSpec,
        visibilityThreshold = visibilityThreshold,
        label = label,
        finishedListener = finishedListener
    ).also {
        // Switch to the target once composed and again whenever it changes, so the animation runs
        LaunchedEffect(targetValue) {
            this@run.floatValue = targetValue
        }
    }
}
