/*
 * Tests Premium's flag, its persistence and timed premium. setUp drops the prefs, runs first again
 * and clears premium, so each test starts as a non-premium user. The listener records each
 * (isPremium, isPremiumForTime) pair it is told, and the list is locked both when written and when
 * the timed test reads it.
 */
package shared.premium

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val changes = mutableListOf<Pair<Boolean, Boolean>>()
    private val listener = object : PremiumListener {
        override fun onPremiumChanged(isPremium: Boolean, isPremiumForTime: Boolean) {
            synchronized(changes) { changes += isPremium to isPremiumForTime }
        }
    }

    @Before
    fun setUp() {
        // Nulling prefs before first makes first load the state again.
        Premium.prefs = null
        Premium.first(RuntimeEnvironment.getApplication())
        Premium.setPremium(false)
    }

    @Test
    fun premiumTurnsOnAndOffAndTellsListeners() {
        // Adding the listener reports the current state at once (false, false). The repeated
        // setPremium(true) adds no entry, and the call after removal is not heard, which leaves
        // three entries.
        Premium.addListener(listener)
        Premium.setPremium(true)
        assertTrue(Premium.isPremium)
        Premium.setPremium(true)
        Premium.setPremium(false)
        assertFalse(Premium.isPremium)
        Premium.removeListener(listener)
        Premium.setPremium(true)
        assertEquals(listOf(false to false, true to false, false to false), changes)

        // Reloading reads back the true written by the last setPremium(true).
        Premium.prefs = null
        Premium.first(RuntimeEnvironment.getApplication())
        assertTrue(Premium.isPremium)
        // Timed premium is refused while plain premium is on.
        assertFalse(Premium.setPremiumForTime(60))
    }

    @Test
    fun timedPremiumEndsByItself() {
        // invokeRightNow=false keeps the current state out of the list, so the first entry is the
        // timed start.
        Premium.addListener(listener, invokeRightNow = false)
        assertTrue(Premium.setPremiumForTime(1))
        assertTrue(Premium.isPremium && Premium.isPremiumForTime)
        // The 1-second premium should have ended well within 1.6 s, and its end is reported as
        // (false, false).
        Thread.sleep(1600)
        assertFalse(Premium.isPremium || Premium.isPremiumForTime)
        assertEquals(listOf(true to true, false to false), synchronized(changes) { changes.toList() })
        Premium.removeListener(listener)
    }
}
