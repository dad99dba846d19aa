/*
 * Renders a draggable, semi-transparent gray panel whose title row toggles an optional body open
 * and closed. The first overload keeps the expanded flag and drag offset in remembered state and
 * passes them, with callbacks that change them, to the second, stateless overload. The stateless
 * overload only draws from its arguments. It moves the panel by the offset, sends drag deltas from
 * the title row to onDrag, and sends icon clicks to onExpandClick.
 */
package shared.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun FloatingExpandable(
    modifier: Modifier = Modifier,
    title: String,
    content: @Composable (() -> Unit)? = null,
) {
    var expanded by remember { mutableStateOf(false) }
    // The offset starts at the origin and builds up from raw pointer deltas in pixels, so two
    // drags of (5, -3) and (2, 4) leave it at (7, 1).
    var dragPosition by remember { mutableStateOf(Offset(0f, 0f)) }

    // Callers that need to own or persist the state can call the stateless overload directly with
    // their own values and callbacks.
    FloatingExpandable(
        modifier = modifier,
        title = title,
        expanded = expanded,
        dragPosition = dragPosition,
        onExpandClick = { expanded = !expanded },
        onDrag = { dragPosition += it },
        content = content,
    )
}

@Composable
fun FloatingExpandable(
    modifier: Modifier = Modifier,
    title: String,
    expanded: Boolean,
    dragPosition: Offset,
    onExpandClick: () -> Unit,
    onDrag: (Offset) -> Unit,
    content: @Composable (() -> Unit)? = null,
) {
    // The drag detector outlives recompositions, so it reads the latest callback from here.
    val currentOnDrag by rememberUpdatedState(onDrag)
    // The offset comes before clip and background, so the rounded shape and the gray fill move
    // with the panel as it is dragged.
    Column(
        modifier = modifier
            .wrapContentSize()
            .offset(
                x = pxToDp(dragPosition.x),
                y = pxToDp(dragPosition.y),
            )
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Gray.copy(alpha = 0.7f))
    ) {
        Row(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .pointerInput(Unit) {
                    detectDragGestures { _, dragAmount -> currentOnDrag(dragAmount) }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title)
            if (expanded) {
                Spacer(1f)
            }
            Spacer(8.dp)
            // The arrow points down while expanded and up while collapsed, and this icon is the
            // only element that toggles expansion.
            Icon(
                imageVector = if (expanded) {
                    Icons.Rounded.KeyboardArrowDown
                } else {
                    Icons.Rounded.KeyboardArrowUp
                },
                contentDescription = null,
                modifier = Modifier.clickableRipple(onClick = onExpandClick)
            )
        }
        // When expanded with null content, only the title row is shown.
        if (expanded && content != null) {
            content()
        }
    }
}

@Preview
@Composable
private fun Preview() {
    FloatingExpandable(title = "preview", content = {})
}
