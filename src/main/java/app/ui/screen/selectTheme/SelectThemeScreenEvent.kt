/*
 * User actions from the theme picker, each handled by the view model's handleEvent.
 */
package app.ui.screen.selectTheme

sealed class SelectThemeScreenEvent {
    data object Back : SelectThemeScreenEvent()
    data class ToTab(val tab: Int) : SelectThemeScreenEvent()
    data class SelectTheme(val theme: Int) : SelectThemeScreenEvent()
}
