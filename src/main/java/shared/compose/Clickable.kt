/*
 * Click modifiers that each remember their own MutableInteractionSource and differ only in
 * indication: a material3 ripple, a ripple with long and double clicks, or no indication at all.
 * They call remember, so they must be applied during composition.
 */
package shared.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Unspecified radius and color let ripple fall back to its own defaults for size and color.
 */
@Composable
fun Modifier.clickableRipple(
    radius: Dp = Dp.Unspecified,
    color: Color = Color.Unspecified,
    onClick: () -> Unit,
): Modifier {
    val i = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = i,
        indication = ripple(
            radius = radius,
            color = color,
        ),
        onClick = onClick,
    )
}

/**
 * The opt-in annotation passes on to every caller of this modifier.
 */
@ExperimentalFoundationApi
@Composable
fun Modifier.combinedClickableRipple(
    radius: Dp = Dp.Unspecified,
    color: Color = Color.Unspecified,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    onDoubleClick: () -> Unit = {},
): Modifier {
    val i = remember { MutableInteractionSource() }
    // The defaults pass a non-null onDoubleClick, so combinedClickable waits for the double-tap
    // timeout before reporting a single click.
    return combinedClickable(
        interactionSource = i,
        indication = ripple(
            radius = radius,
            color = color,
        ),
        onClick = onClick,
        onDoubleClick = onDoubleClick,
        onLongClick = onLongClick,
    )
}

/**
 * Takes clicks without any ripple or other pressed-state indication.
 */
@Composable
fun Modifier.clickableNoEffect(onClick: () -> Unit): Modifier {
    val i = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = i,
        indication = null,
        onClick = onClick,
    )
}
