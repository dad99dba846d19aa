/*
 * Converts between pixels, dp and sp using LocalDensity, so each helper must run inside
 * composition and its result follows the current screen density.
 */
package shared.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun getToSp(value: Float) = with(LocalDensity.current) { value.toSp() }

@Composable
fun Int.pxToDp() = with(LocalDensity.current) { this@pxToDp.toDp() }

@Composable
fun Float.pxToDp() = with(LocalDensity.current) { this@pxToDp.toDp() }

/**
 * Narrowed to Float before converting, so Double precision is lost.
 */
@Composable
fun Double.pxToDp() = with(LocalDensity.current) { this@pxToDp.toFloat().toDp() }

@Composable
fun Dp.dpToPx() = with(LocalDensity.current) { this@dpToPx.toPx() }

/**
 * The Int is read as dp, so 4 at density 2 gives 8 px.
 */
@Composable
fun Int.dpToPx() = with(LocalDensity.current) { this@dpToPx.dp.toPx() }

/**
 * Function forms of the pixel conversions above.
 */
@Composable
@JvmName("pxToDpOfFloat")
fun pxToDp(px: Float) = px.pxToDp()

@Composable
@JvmName("pxToDpOfInt")
fun pxToDp(px: Int) = px.pxToDp()
