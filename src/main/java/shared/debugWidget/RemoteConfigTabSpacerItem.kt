/*
 * Fills one lazy list slot with a fixed 30 dp Spacer as a gap between rows.
 */
package shared.debugWidget

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import shared.compose.Spacer

internal class RemoteConfigTabSpacerItem(private val columnScope: ColumnScope) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Spacer(30.dp)
    }
}
