/*
 * Draws filled rectangles as Compose Box layouts, with the background added after whatever the
 * caller's modifier already holds. Each overload paints that background in one color, either in a
 * supplied Shape or in a RoundedCornerShape built from a Dp value. Overloads that take content
 * align it within the Box. ClickableRect adds click handling that depends on the enabled flag, and
 * the last overload blurs the rectangle.
 */
package shared.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
inline fun Rect(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    color: Color = Color.White,
    elevation: Dp = 0.dp,
    content: @Composable (BoxScope.() -> Unit) = {}
) {
    // The elevation value becomes the corner radius, so 8.dp gives 8 dp rounded corners and no
    // shadow. Because the background comes after the caller's modifier, padding set there shrinks
    // the colored area.
    Box(
        modifier = modifier.background(
            color,
            RoundedCornerShape(elevation)
        ),
        contentAlignment = alignment
    ) {
        content()
    }
}


@Composable
inline fun Rect(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    color: Color = Color.White,
    shape: Shape,
    content: @Composable (BoxScope.() -> Unit) = {}
) {
    // The caller's Shape outlines only the background; the content is not clipped to it.
    Box(
        modifier = modifier.background(
            color,
            shape
        ),
        contentAlignment = alignment
    ) {
        content()
    }
}

@Composable
fun Rect(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    shape: Shape,
) {
    // With no content, the Box takes its size only from the modifier, so a size must come through
    // it for anything to show.
    Box(
        modifier.background(
            color,
            shape,
        )
    )
}

@Composable
fun Rect(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    elevation: Dp = 0.dp,
) {
    Box(
        modifier.background(
            color,
            RoundedCornerShape(elevation),
        )
    )
}

@Composable
fun ClickableRect(
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    color: Color = Color.White,
    elevation: Dp = 0.dp,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    content: @Composable (BoxScope.() -> Unit) = {}
) {
    // When not enabled the rect still reacts to clicks, only without a ripple indication.
    val modifier = if (enabled) {
        // The wrapper is rebuilt only when onClick changes, which keeps one lambda across
        // recompositions. With a null onClick, a click does nothing.
        val clickHandler: () -> Unit = remember(onClick) { { onClick?.invoke() } }
        modifier.background(
            color,
            RoundedCornerShape(elevation)
        )
            .clickableRipple(onClick = clickHandler)
    } else {
        // The interaction source is remembered so the same one survives recompositions; with
        // indication set to null, no ripple is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        val clickHandler: () -> Unit = remember(onClick) { { onClick?.invoke() } }
        modifier.background(
            color,
            RoundedCornerShape(elevation)
        )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = clickHandler
            )
    }

    // The background and the click handling both sit in the rebuilt modifier, so the clickable
    // area matches the colored area.
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        content()
    }
}

/**
 * radius rounds the corners; blurRadius blurs the whole rect into a glow.
 */
@Composable
fun Rect(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    radius: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
) {
    // The blur comes before the background in the chain, so it blurs the drawn fill. Unbounded
    // lets the glow spread past the Box bounds instead of being cut off at its edges.
    Box(
        modifier
            .blur(blurRadius, BlurredEdgeTreatment.Unbounded)
            .background(color, RoundedCornerShape(radius))
    )
}
