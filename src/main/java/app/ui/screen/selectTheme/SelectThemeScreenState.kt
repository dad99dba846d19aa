/*
 * Initial and running UI state for the theme picker, with six bundled themes, tab 1 and theme 1
 * selected by default.
 */
package app.ui.screen.selectTheme

import app.R

data class SelectThemeScreenState(
    val tab: Int = 1,
    val themes: List<ThemeData> = listOf(
        ThemeData(1, R.drawable.theme1_thumbnail),
        ThemeData(2, R.drawable.theme2_thumbnail),
        ThemeData(3, R.drawable.theme3_thumbnail, true),
        ThemeData(4, R.drawable.theme4_thumbnail, true),
        ThemeData(5, R.drawable.theme5_thumbnail, true),
        ThemeData(6, R.drawable.theme6_thumbnail, true),
    ),
    val popularThemes: List<Int> = listOf(1, 2, 3, 4, 5, 6), //themes id
    val freeThemes: List<Int> = listOf(1, 2), //themes id
    val selectedTheme: Int = 1
)
