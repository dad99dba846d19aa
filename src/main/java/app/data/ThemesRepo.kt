/*
 * Reads and writes the selected theme as an integer in the themes preferences DataStore.
 */
package app.data

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.core.edit

class ThemesRepo(
    val context: Context
) {

    val theme: Flow<Int>
        get() = context.themesDataStore.data
            .map { it[themesDataStoreTheme] ?: 1 }

    suspend fun setTheme(theme: Int) {
        // edit suspends until the new value has been written.
        context.themesDataStore.edit {
            it[themesDataStoreTheme] = theme
        }
    }
}
