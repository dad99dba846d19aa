/*
 * Draws circular boxes in three variants: plain with content, plain without content, and
 * clickable. Each variant paints a white-by-default background clipped to CircleShape and then
 * forces a 1:1 aspect ratio, so the shape stays a circle rather than a pill. ClickableCircle adds
 * its click handling through the clickableRipple modifier from this package.
 */
package shared.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Inline so the content lambda is called in the caller's scope; content receives the Box's
 * BoxScope, so it can use align().
 */
@Composable
inline fun Circle(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    color: Color = Color.White,
    content: @Composable BoxScope.() -> Unit = {}
) {
    Box(
        modifier = modifier
            .background(color = color, shape = CircleShape)
            .aspectRatio(1f),
        contentAlignment = alignment,
    ) { content.invoke(this) }
}

/**
 * Overload without alignment or content, for a purely decorative dot.
 */
@Composable
fun Circle(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
) = Box(
    modifier = modifier
        .background(color = color, shape = CircleShape)
        .aspectRatio(1f),
) {

}

@Composable
fun ClickableCircle(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    color: Color = Color.White,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Shadows the parameter so the Box below gets the full chain, with click handling added after
    // the square sizing.
    val modifier: Modifier = modifier
        .background(color, CircleShape)
        .aspectRatio(1f)
        .run {
            // Ripple feedback only when enabled; otherwise clicks are taken without indication
            if (enabled) clickableRipple { onClick?.invoke() }
            else {
                // Remembered only on the disabled branch, so this source is kept across
                // recompositions while enabled stays false.
                val i = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = i,
                    indication = null,
                    onClick = { onClick?.invoke() },
                )
            }
        }
    Box(
        modifier = modifier,
        contentAlignment = alignment,
    ) {
        // Content is laid out inside the same square bounds that take the clicks.
        content()
    }
}
