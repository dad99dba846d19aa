/*
 * Draws a horizontal row of count circular dots separated by spacing, each sized to the row's
 * height. The dot whose index equals selected gets selectedColor and all the others get color.
 */
package shared.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DotsIndicator(
    modifier: Modifier = Modifier,
    count: Int,
    selected: Int,
    color: Color = Color.Black,
    selectedColor: Color = Color.White,
    spacing: Dp = 2.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Indices run from 0 until count, so selected is zero-based. A selected value outside that
        // range highlights no dot, and a count of zero or less draws nothing.
        repeat(count) {
            // fillMaxHeight with aspectRatio 1 makes each dot as wide as the row is tall.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .background(
                        shape = CircleShape,
                        color = if (it == selected) selectedColor else color,
                    )
            )
        }
    }
}
