/*
 * Unit tests for the array interpolation extensions, the signed shortest-turn angle difference,
 * and FFT volume and band output.
 */
package shared.math

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import shared.audioUtils.FFT

class MathTest {
    @Test
    fun doubleInterpolateGrowsLinearlyAndShrinksByAverage() {
        // Growing interpolates linearly: [0, 1] stretched to 3 gives 0, 0.5, 1.
        assertArrayEquals(doubleArrayOf(0.0, 0.5, 1.0), doubleArrayOf(0.0, 1.0).interpolate(3), 1e-9)
        val ten = DoubleArray(10) { it.toDouble() }
        // Shrinking averages groups: [0,1] → 0.5, [2,3,4] → 3, [5,6] → 5.5, [7,8,9] → 8.
        assertArrayEquals(doubleArrayOf(0.5, 3.0, 5.5, 8.0), ten.interpolate(4), 1e-9)
        // Asking for the same size returns the same array, not a copy.
        assertSame(ten, ten.interpolate(10))
        assertArrayEquals(doubleArrayOf(4.5), ten.interpolate(1), 1e-9)
        assertArrayEquals(doubleArrayOf(2.0, 2.0), doubleArrayOf(2.0).interpolate(2), 1e-9)
        assertEquals(0, ten.interpolate(0).size)
    }

    @Test
    fun floatInterpolateShrinksOverSharedEdges() {
        val ten = FloatArray(10) { it.toFloat() }
        // The float version lets neighbouring groups share edge elements: [0,1,2] → 1, [2,3,4,5] →
        // 3.5, [5,6,7] → 6, [7,8,9] → 8.
        assertArrayEquals(floatArrayOf(1f, 3.5f, 6f, 8f), ten.interpolate(4), 1e-6f)
        assertArrayEquals(floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f), floatArrayOf(0f, 1f).interpolate(5), 1e-6f)
    }

    @Test
    fun deltaAngleTakesTheShortestTurn() {
        // The turn is signed and at most 180°: 350 to 10 is +20, and 10 to 350 is −20.
        assertEquals(20f, deltaAngle(350f, 10f), 1e-4f)
        assertEquals(-20f, deltaAngle(10f, 350f), 1e-4f)
        assertEquals(-90f, deltaAngle(-270f, 0f), 1e-4f)
    }

    @Test
    fun fftVolumeIsTheCubedPeakOfTheBands() {
        // Every byte at −125 gives volume 1, and all zeros give 0.
        assertEquals(1.0, FFT.calculateVolume(ByteArray(1024) { -125 }), 1e-9)
        assertEquals(0.0, FFT.calculateVolume(ByteArray(1024)), 1e-9)
        val half = ByteArray(1024).also { it[6] = 62 }
        // A single byte of 62 is expected to give the result of this expression.
        assertEquals(0.125 * (124.0 * 124 * 124) / (125.0 * 125 * 125), FFT.calculateVolume(half), 1e-9)
        // Input of 510 values yields 16 bands for visualising.
        assertEquals(16, FFT.forVisualising(IntArray(510)).size)
    }
}
