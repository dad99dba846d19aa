/*
 * Interpolates linearly between evenly spaced DoubleArray samples, with position 0 giving the
 * first value and 1 the last; positions outside 0..1 are clamped.
 */
package shared.math

import kotlin.math.max
import kotlin.math.min

class LinearInterpolate(val values: DoubleArray) {

    val oneElementSize = 1.0 / (values.size - 1)

    fun get(position: Double): Double {
        if (values.isEmpty()) return 0.0
        if (values.size == 1) return values[0]
        val progress = min(1.0, max(0.0, position))

        if (progress == 1.0) return values[values.size - 1]
        if (progress == 0.0) return values[0]

        // Example: with three values and position 0.75, minIndex is 1 and maxIndex 2, the segment
        // is 0.5..1.0 and diff is 0.25, so the result lies halfway from values[1] to values[2].
        val minIndex = (progress * (values.size - 1)).toInt()
        val maxIndex = min(values.size - 1, minIndex + 1)

        val min = minIndex * oneElementSize
        val max = maxIndex * oneElementSize
        val diff = position - min

        return values[minIndex] + ((values[maxIndex] - values[minIndex]) * (diff / (max - min)))
    }

    fun get(id: Int, maxId: Int): Double = get(id * (1.0 / (maxId - 1)))
}
