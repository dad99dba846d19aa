/*
 * Stores the user's day/night choice in a private preferences file and maps it to an AppCompat
 * default night mode. isNight instead reads the mode currently in effect from the resource
 * configuration. Saving commits the value and then applies the mode at once.
 * applyDayNightTheme(context) reapplies whatever choice is saved.
 */
package shared.utils

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

/**
 * These values are stored in preferences.
 */
const val NIGHT_AUTO = 0
const val NIGHT_ON = 1
const val NIGHT_OFF = 2

/**
 * Masks uiMode down to its night bits; true only for UI_MODE_NIGHT_YES, so an undefined mode
 * counts as day.
 */
fun isNight(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun setDayNightThemeState(context: Context, state: Int) {
    // commit() writes synchronously, so the choice is stored before the mode is applied.
    context.getSharedPreferences("shared.viewsUi.theme", Context.MODE_PRIVATE).edit().putInt("state", state).commit()
    applyDayNightTheme(context, state)
}

/**
 * Defaults to NIGHT_AUTO when nothing is saved yet.
 */
fun getDayNightThemeState(context: Context): Int =
    context.getSharedPreferences("shared.viewsUi.theme", Context.MODE_PRIVATE).getInt("state", NIGHT_AUTO)


fun applyDayNightTheme(context: Context) {
    applyDayNightTheme(context, getDayNightThemeState(context))
}

private fun applyDayNightTheme(context: Context, state: Int) {
    // Any value other than NIGHT_ON or NIGHT_OFF follows the system setting.
    when (state) {
        NIGHT_ON -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        NIGHT_OFF -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
