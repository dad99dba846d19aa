/*
 * Turns an FFT byte buffer into one loudness figure. magnitudes() takes the bytes at even
 * positions from index 2, calculateVolume() doubles their absolute values, groups them with
 * forVisualising() into bands whose widths grow by stepMultiply, then cubes the loudest band.
 */
package shared.audioUtils

import kotlin.math.abs
import kotlin.math.roundToInt

object FFT {
    fun calculateVolume(fftData: ByteArray): Double {
        // Values lie in 0..256 since abs(-128) * 2 = 256, so the result is 1.0 at a peak of 250
        // and at most about 1.07; no bands give 0.
        val bands = forVisualising(magnitudes(fftData).map { abs(it.toInt()) * 2 }.toIntArray())
        val maxVal = bands.maxOrNull() ?: 0
        // куб пикового значения, нормированный на 250^3
        return maxVal * maxVal * maxVal / 1.5625E7
    }

    fun magnitudes(fftData: ByteArray): ByteArray {
        // A 10-byte buffer gives size 3, reading indices 2, 4 and 6; under 4 bytes the size is
        // negative and ByteArray throws.
        val size = fftData.size / 2 - 2
        val result = ByteArray(size)

        for (index in 0 until size) {
            result[index] = fftData[index * 2 + 2]
        }

        return result
    }

    fun forVisualising(sourceBands: IntArray, stepMultiply: Double = 1.5): IntArray {
        var step = 1.0
        var stepsCount = 0
        var cursor = 1.0
        // With 10 source bands and 1.5, six multiplications pass the size, giving 6 result bands.
        while (cursor < sourceBands.size) {
            stepsCount++
            cursor *= stepMultiply
        }

        val result = IntArray(stepsCount)
        var lastIndex = 0
        for (i in 0 until stepsCount) {
            var start = lastIndex
            start = start.coerceIn(sourceBands.indices)

            // For 10 bands the ranges run [0,1), [1,3), [3,5), [5,8), [8,9), then an empty one
            // that yields 0.
            var end = start + step.roundToInt()
            end = end.coerceIn(sourceBands.indices)

            result[i] = sourceBands.copyOfRange(start, end).maxOrNull() ?: 0

            step *= stepMultiply
            lastIndex = end
        }

        return result
    }
}
