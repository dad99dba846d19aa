package shared.debugWidget

sealed class DebugWidgetEvent {
    data class TabChanged(val tab: Int) : DebugWidgetEvent()

    /** A remote value's test value, by its row in the list. */
    data class RemoteValueChanged(val index: Int, val newValue: String) : DebugWidgetEvent()
    data class RemoteValueReset(val index: Int) : DebugWidgetEvent()
    data object ShowOnboard : DebugWidgetEvent()
    data object ShowPaywall : DebugWidgetEvent()
    data object ShowRate : DebugWidgetEvent()
}
