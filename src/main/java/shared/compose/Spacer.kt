package shared.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** A gap of size in both directions, for any layout. */
@Composable
fun Spacer(size: Dp) = androidx.compose.foundation.layout.Spacer(Modifier.size(size))

/** A gap across a row. */
@Composable
fun RowScope.Spacer(width: Dp) = androidx.compose.foundation.layout.Spacer(Modifier.width(width))

/** A gap down a column. */
@Composable
fun ColumnScope.Spacer(height: Dp) = androidx.compose.foundation.layout.Spacer(Modifier.height(height))

/** A gap that takes weight of the row's free width. */
@Composable
fun RowScope.Spacer(weight: Float) = androidx.compose.foundation.layout.Spacer(Modifier.weight(weight))

/** A gap that takes weight of the column's free height. */
@Composable
fun ColumnScope.Spacer(weight: Float) = androidx.compose.foundation.layout.Spacer(Modifier.weight(weight))

@Composable
@JvmName("SpacerInRow")
fun Spacer(scope: RowScope, width: Dp) = scope.Spacer(width)

@Composable
@JvmName("SpacerInColumn")
fun Spacer(scope: ColumnScope, weight: Float) = scope.Spacer(weight)

/** A gap of this size in both directions. */
@Composable
@JvmName("SpacerOfSize")
fun Dp.Spacer() = Spacer(this)
