/*
 * Checks band parsing: pieces split on '|' that aren't numbers become 0.5, and an empty string
 * gives a single 0.5.
 */
package app.data

import app.data.db.presets.entity.PresetData
import org.junit.Assert.assertEquals
import org.junit.Test

class PresetDataTest {
    @Test
    fun bandsParseWithBadPiecesAsMiddle() {
        assertEquals(listOf(0.3f, 0.5f, 0.7f), PresetData("p", "0.3|x|0.7").getBandsFloats())
        assertEquals(listOf(0.5f), PresetData("p", "").getBandsFloats())
    }
}
