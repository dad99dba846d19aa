/*
 * Returns true in about percent of 100 calls; never at zero or below.
 */
package shared.utils

import java.util.Random

fun chance(percent: Int): Boolean {
    return percent >= 100 || (percent > 0 && percent > Random().nextInt(100))
}
