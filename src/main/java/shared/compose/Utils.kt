/*
 * Finds the Activity behind a Context by walking down the chain of ContextWrapper base contexts.
 * It returns null if the chain ends at a Context that is not a wrapper.
 */
package shared.compose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

fun Context.getActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}

@Composable
fun getActivity(): Activity? {
    return LocalContext.current.getActivity()
}
