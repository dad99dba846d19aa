package shared.math

import kotlin.math.abs

/**
 * Returns the signed shortest turn from angle1 to angle2, within -180..180. Example: 350 to 10
 * gives 20, and 10 to 350 gives -20.
 */
fun deltaAngle(angle1: Float, angle2: Float): Float {
    // if angle is < 0 -> + 360 until angle is >= 0
    // if angle is >= 360 -> - 360 until angle is < 360
    var a1 = angle1
    var a2 = angle2
    while (a1 < 0) a1 += 360f
    while (a1 >= 360) a1 -= 360f
    while (a2 < 0) a2 += 360f
    while (a2 >= 360) a2 -= 360f

    val delta = a2 - a1
    if (abs(delta) <= 180) {
        return delta
    } else if (a1 > a2) {
        return (360f - a1) + a2
    } else {
        return -((360f - a2) + a1)
    }
}

/**
 * If this.size > newSize:
 * Create grup in count newSize add in it avarage value
 *
 * If this.size < newSize -> linear interpolate
 */
fun DoubleArray.interpolate(newSize: Int): DoubleArray {
    // Returns this same instance, not a copy, when the sizes already match.
    if (this.size == newSize) return this
    if (newSize <= 0) return DoubleArray(0)
    if (this.size == 0) return DoubleArray(newSize)
    if (this.size == 1) return DoubleArray(newSize) { this[0] }
    if (newSize == 1) return doubleArrayOf(this.average())

    if (newSize > this.size) {
        //linear interpolate
        val mul = LinearInterpolate(this)
        return DoubleArray(newSize) { i -> mul.get(i, newSize) }
    } else {
        //grup avarage values
        val size = 1.0 / newSize
        // Each bucket is 1/newSize wide. Example: 10 values shrunk to 4 average index ranges 0-1,
        // 2-4, 5-6 and 7-9.
        return DoubleArray(newSize) { i ->
            val from = i * size
            val to = from + size
            this.averageInFraction(from, to)
        }
    }
}

/**
 * Return avarage value in fraction
 * from always is < to
 */
fun DoubleArray.averageInFraction(from: Double, to: Double): Double {
    val f = (this.size * from).toInt().coerceIn(0, this.size)
    val t = (this.size * to).toInt().coerceIn(0, this.size)
    // The upper bound is exclusive, and an empty range averages to NaN.
    return this.copyOfRange(f, t).average()
}


/**
 * If this.size > newSize:
 * Create grup in count newSize add in it avarage value
 *
 * If this.size < newSize -> linear interpolate
 */
fun FloatArray.interpolate(newSize: Int): FloatArray {
    if (this.size == newSize) return this
    if (newSize <= 0) return FloatArray(0)
    if (this.size == 0) return FloatArray(newSize)
    if (this.size == 1) return FloatArray(newSize) { this[0] }
    if (newSize == 1) return floatArrayOf(this.average().toFloat())

    if (newSize > this.size) {
        //linear interpolate
        val mul = LinearInterpolateFloatArray(this)
        return FloatArray(newSize) { i -> mul.get(i, newSize) }
    } else {
        //grup avarage values
        val size = 1f / newSize
        return FloatArray(newSize) { i ->
            val from = i * size
            val to = from + size
            this.averageInFraction(from, to)
        }
    }
}

/**
 * Return avarage value in fraction
 * from always is < to
 */
fun FloatArray.averageInFraction(from: Float, to: Float): Float {
    // coerceIn(indices) throws on an empty array, so at least one value is required.
    val f = (this.size.toDouble() * from).toInt().coerceIn(this.indices)
    val t = (this.size.toDouble() * to).toInt().coerceIn(this.indices)
    if (f == t) return this[f]
    // The upper bound is inclusive, so neighbouring buckets share an element. Example: 10 values
    // shrunk to 4 average 0-2, 2-5, 5-7 and 7-9.
    return this.copyOfRange(f, t + 1).average().toFloat()
}
