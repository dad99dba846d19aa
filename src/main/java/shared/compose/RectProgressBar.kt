/*
 * Draws a horizontal progress bar: a box with a rounded background holding a Rect anchored at its
 * start edge, sized to the animated progress fraction of the box width. A change in progress eases
 * toward the new value instead of jumping.
 */
package shared.compose

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun RectProgressBar(
    modifier: Modifier = Modifier,
    progress: Float = 1f,
    backgroundColor: Color = Color.White,
    progressColor: Color = Color.White,
    radius: Dp = 0.dp,
    spec: AnimationSpec<Float> = tween(300, 0, LinearOutSlowInEasing)
) {
    // When progress changes, the value glides from the old value to the new one; by default over
    // 300 ms, with no delay, slowing near the end.
    val currentProgress by animateFloatAsState(progress, spec)
    Box(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(radius)),
        contentAlignment = Alignment.CenterStart
    ) {
        // Width is that fraction of the box, so progress 0.4 fills the left 40%; height spans the
        // whole box, and the same radius is passed on.
        Rect(
            modifier = Modifier
                .fillMaxWidth(currentProgress)
                .fillMaxHeight(),
            color = progressColor,
            radius = radius
        )
    }
}
