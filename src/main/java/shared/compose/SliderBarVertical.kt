package shared.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * A vertical bar whose progress (0 at the top, 1 at the bottom) follows taps and drags. The track
 * is drawn first, centred, and the thumb over it at the progress.
 */
@Composable
fun SliderBarVertical(
    modifier: Modifier,
    progress: Float,
    onProgressChange: (Float) -> Unit,
    thumb: @Composable BoxScope.() -> Unit,
    track: @Composable BoxScope.() -> Unit,
) {
    val onChange = rememberUpdatedState(onProgressChange)
    Box(
        modifier
            .pointerInput(Unit) {
                detectTapGestures { onChange.value((it.y / size.height).coerceIn(0f, 1f)) }
            }
            .pointerInput(Unit) {
                detectVerticalDragGestures { change, _ ->
                    onChange.value((change.position.y / size.height).coerceIn(0f, 1f))
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        track()
        Box(Modifier.matchParentSize(), contentAlignment = BiasAlignment(0f, progress * 2 - 1)) { thumb() }
    }
}
