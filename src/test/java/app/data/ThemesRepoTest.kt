/*
 * Checks that the theme flow gives 1 until a theme is saved, and the saved value after that.
 */
package app.data

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemesRepoTest {
    @Test
    fun themeIsOneUntilAnotherIsSaved() = runBlocking {
        val repo = ThemesRepo(RuntimeEnvironment.getApplication())
        assertEquals(1, repo.theme.first())
        repo.setTheme(4)
        assertEquals(4, repo.theme.first())
        // A second repository on the same app reads 4, so the value outlives the first repository.
        assertEquals(4, ThemesRepo(RuntimeEnvironment.getApplication()).theme.first())
    }
}
