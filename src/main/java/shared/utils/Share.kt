/*
 * Opens the system share chooser with the app name as the subject and the store page link for a
 * package as the text, optionally preceded by SharedApp's share description. The one-argument
 * overload takes the name and package from SharedApp.appParams. Any failure shows the exception
 * message as a toast.
 */
package shared.utils

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.seldenex.shared.R

import shared.SharedApp

fun shareApp(context: Context) {
    shareApp(context, SharedApp.appParams.appName, SharedApp.appParams.appPackageBundle)
}

fun shareApp(context: Context, appName: String, appPackageBundle: String = context.packageName) {
    val shareText = SharedApp.appParams.shareAppDescText
    try {
        val link = "\n\nhttps://play.google.com/store/apps/details?id=$appPackageBundle\n\n"
        // Example: shareText "Try it" gives "\nTry it" followed by the link wrapped in blank
        // lines; null gives the link alone.
        val fullLink = if (shareText != null) {
            "\n$shareText$link"
        } else {
            link
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullLink)
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.share)
            )
        )
    } catch (e: Exception) {
        Toast.makeText(context, e.localizedMessage ?: e.message.toString(), Toast.LENGTH_SHORT).show()
    }
}
