/*
 * Immutable debug widget state: selected tab index and remote values.
 */
package shared.debugWidget

data class DebugWidgetState(
  val tab: Int = 0,
  val values: List<RemoteValueData> = listOf()
)
