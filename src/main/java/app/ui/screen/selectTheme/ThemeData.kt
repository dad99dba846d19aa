/*
 * One selectable theme, holding its id, its thumbnail drawable and whether it needs premium.
 */
package app.ui.screen.selectTheme

import androidx.annotation.DrawableRes

data class ThemeData(
    val themeId: Int,
    @DrawableRes val imageRes: Int,
    val premium: Boolean = false
)
