package shared.debugWidget

import androidx.compose.runtime.Composable

/**
 * The overlay's panel content: the debug widget itself. onClose is for a caller that can hide it.
 */
@Composable
fun DebugWidgetContent(onClose: () -> Unit) {
    DebugWidgetView()
}
