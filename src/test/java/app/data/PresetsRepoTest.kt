/*
 * Checks the presets repository against a real Room database under Robolectric. Eight built-in
 * presets with ids −1 to −8 lead the list, and saved presets follow with positive ids. A save with
 * an existing id replaces that preset, and deleting a built-in does nothing. Each repository call
 * runs on the IO dispatcher through io, and the database is closed after each test.
 */
package app.data

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.data.db.presets.PresetsDatabase
import app.data.db.presets.entity.PresetData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresetsRepoTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val repo = PresetsRepoImpl(PresetsDatabase.get(context), DefaultPresets.get(context))

    // Room refuses the main thread, which is the test's own thread under Robolectric.
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun presets() = io { repo.getPresets().first() }

    @After
    fun close() = PresetsDatabase.close()

    @Test
    fun builtInPresetsComeFirstThenSavedOnes() {
        val builtIn = presets()
        assertEquals(listOf("Default", "Bass Boost", "Enhanced", "Rap", "Rock", "Pop", "Live", "Vocal"), builtIn.map { it.name })
        // Built-ins carry negative ids, from −1 for Default down to −8 for Vocal.
        assertEquals((1L..8L).map { -it }, builtIn.map { it.id })
        assertEquals(List(5) { 0.5f }, builtIn[0].getBandsFloats())

        // With nothing saved the next id is 1, and after one save it is 2.
        assertEquals(1L, io { repo.getNextSavePresetId() })
        io { repo.savePreset(PresetData("Mine", "0.1|0.2|0.3|0.4|0.5")) }
        val all = presets()
        assertEquals(9, all.size)
        assertEquals(builtIn, all.take(8))
        assertEquals(PresetData("Mine", "0.1|0.2|0.3|0.4|0.5"), all[8])
        assertEquals(1L, all[8].id)
        assertEquals(2L, io { repo.getNextSavePresetId() })
    }

    @Test
    fun saveReplacesTheSameIdAndDeleteSparesBuiltIns() {
        io { repo.savePreset(PresetData("First", "0.5|0.5|0.5|0.5|0.5")) }
        io { repo.savePreset(PresetData("Second", "0.6|0.6|0.6|0.6|0.6")) }
        io { repo.savePreset(PresetData("Renamed", "0.7|0.7|0.7|0.7|0.7").also { it.id = 1 }) }
        assertEquals(listOf(1L to "Renamed", 2L to "Second"), presets().drop(8).map { it.id to it.name })

        // Deleting Default by object and the −3 built-in by id leaves all 10 entries, 8 built-in
        // plus 2 saved.
        io { repo.deletePreset(presets()[0]) }
        io { repo.deletePresetById(-3) }
        assertEquals(10, presets().size)

        io { repo.deletePresetById(1) }
        assertEquals(listOf("Second"), presets().drop(8).map { it.name })
        // After id 1 is deleted the next id is 3, one past the remaining id 2.
        assertEquals(3L, io { repo.getNextSavePresetId() })
    }
}
