/*
 * A composable lambda that shows DebugWidgetView with a fresh default state and ignores every
 * event.
 */
package shared.compose

import androidx.compose.runtime.Composable
import shared.debugWidget.DebugWidgetState
import shared.debugWidget.DebugWidgetView

val FloatingExpandableLambda: @Composable (() -> Unit) = {
    DebugWidgetView(
        state = DebugWidgetState(),
        eventHandler = { },
    )
}
