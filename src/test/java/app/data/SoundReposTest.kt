/*
 * Checks that the booster and equalizer repositories write their settings to their preferences,
 * and that new repositories built on the same preferences start from those settings.
 */
package app.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SoundReposTest {
    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun boosterAndEqualizerStartFromTheirSavedSettings() {
        BoosterRepoImpl(prefs("booster")).apply { setEnabled(true); setLevel(0.4f) }
        EqualizerRepoImpl(prefs("equalizer")).apply { setEnabled(true); setBandLevel(2, 0.9f) }
        // As after the process restarts: new repos on the same preferences.
        val booster = BoosterRepoImpl(prefs("booster"))
        val equalizer = EqualizerRepoImpl(prefs("equalizer"))
        assertEquals(listOf(true, 0.4f), listOf(booster.enabled.value, booster.level.value))
        // Band 2 reads the saved 0.9, while band 0, which was never set, reads the middle level
        // 0.5.
        assertEquals(listOf(true, 0.9f, 0.5f), listOf(equalizer.enabled.value, equalizer.bandsLevels.value[2], equalizer.bandsLevels.value[0]))
    }
}
