/*
 * Float version of the same interpolation: a position clamped to 0..1 maps across evenly spaced
 * FloatArray samples, and get(id, maxId) spreads ids over that range.
 */
package shared.math

import kotlin.math.max
import kotlin.math.min

class LinearInterpolateFloatArray(val values: FloatArray) {

    val oneElementSize = 1f / (values.size - 1)

    fun get(position: Float): Float {
        if (values.isEmpty()) return 0f
        if (values.size == 1) return values[0]
        val progress = min(1f, max(0f, position))

        if (progress == 1f) return values[values.size - 1]
        if (progress == 0f) return values[0]

        // With four values and position 0.5, minIndex is 1 and maxIndex 2, so the result is one
        // half of the way from values[1] to values[2].
        val minIndex = (progress * (values.size - 1)).toInt()
        val maxIndex = min(values.size - 1, minIndex + 1)

        val min = minIndex * oneElementSize
        val max = maxIndex * oneElementSize
        val diff = position - min

        return values[minIndex] + ((values[maxIndex] - values[minIndex]) * (diff / (max - min)))
    }


    //maxId-1
    fun get(id: Int, maxId: Int): Float = get(id * (1f / (maxId - 1)))
}
