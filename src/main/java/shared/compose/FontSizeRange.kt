package shared.compose

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The sizes AutoSizeText tries, from max down to min in steps; forPreview is drawn first, before
 * the fitting starts.
 */
data class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit = min,
    val step: TextUnit = 1.sp,
    val forPreview: TextUnit = max,
)

/**
 * The size range one auto-sized text fits within.
 */
class FontAutoSizer(val fontSizeRange: FontSizeRange)
