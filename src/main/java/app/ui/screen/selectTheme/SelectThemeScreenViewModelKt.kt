/*
 * Paywall placement key passed when a locked theme is picked.
 */
package app.ui.screen.selectTheme

internal const val PLACEMENT_THEME_INSIDE = "inside_block_theme"
