/*
 * Draws one remote config row of a lazy list by index, turning that row's edits and resets into
 * events that carry the index.
 */
package shared.debugWidget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class RemoteConfigTabItemsIndexed(
    private val items: List<RemoteValueData>,
    private val eventHandler: (DebugWidgetEvent) -> Unit,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, i: Int) {
        val data = items[i]
        // Keyed on handler and index, so the callbacks are rebuilt only when either changes.
        val onValueChanged = remember(eventHandler, i) { { newValue: String -> eventHandler(DebugWidgetEvent.RemoteValueChanged(i, newValue)) } }
        val onReset = remember(eventHandler, i) { { eventHandler(DebugWidgetEvent.RemoteValueReset(i)) } }
        RemoteValueItem(data, onValueChanged, onReset)
    }
}
