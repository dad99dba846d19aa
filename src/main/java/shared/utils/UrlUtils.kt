/*
 * Opens a URL as a Custom Tab with the title shown and sharing and instant apps enabled. If
 * launching the tab throws, it falls back to a plain ACTION_VIEW intent, which shows any exception
 * message as a toast.
 */
package shared.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

fun Context.openUrl(url: String, tryCustomTabs: Boolean = true) {
    if (tryCustomTabs) {
        // openUrlCustomTabs reports failure by returning false instead of throwing.
        if (!openUrlCustomTabs(this, url)) openUrl(this, url)
    } else {
        openUrl(this, url)
    }
}

private fun openUrl(context: Context, url: String) {
    try {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (context !is Activity) {
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(i)
    } catch (e: Exception) {
        Toast.makeText(context, e.localizedMessage ?: e.message.toString(), Toast.LENGTH_SHORT).show()
    }
}

private fun openUrlCustomTabs(context: Context, url: String): Boolean = try {
    // Built with no colors set, so no custom toolbar colors are applied.
    val customTabsColors = CustomTabColorSchemeParams.Builder()
        .build()

    val intentBuilder = CustomTabsIntent.Builder()
    intentBuilder.setDefaultColorSchemeParams(customTabsColors)
    intentBuilder.setShowTitle(true)

    intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_ON)
    intentBuilder.setInstantAppsEnabled(true)
    val customTabsIntent = intentBuilder.build()
    customTabsIntent.launchUrl(context, Uri.parse(url))
    true
} catch (e: Exception) {
    false
}
