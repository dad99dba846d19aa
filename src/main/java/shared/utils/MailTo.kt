/*
 * Builds a mailto intent with a subject and body, hands it to an email app, and reports failures
 * with a short toast. makeFeedback takes the recipient and app name from SharedApp.appParams,
 * appends getUserDeviceInfo() to the text, and does nothing when no feedback address is set.
 */
package shared.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.seldenex.shared.R

import shared.SharedApp

fun makeFeedback(context: Context, feedbackText: String) {
    val to = SharedApp.appParams.feedbackEmail ?: return
    val title = SharedApp.appParams.appName
    sendMailTo(
        context, to, "$title feedback", "$feedbackText\n${getUserDeviceInfo()}"
    )
}

fun sendMailTo(context: Context, email: String, contentSubject: String, contentText: String) {
    try {
        // Ampersands and equals signs are removed from the body before it is encoded.
        val content = contentText.replace("&", "").replace("=", "")
        val uri = Uri.parse("mailto:$email?subject=${Uri.encode(contentSubject)}&body=${Uri.encode(content)}")
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = uri
        // NEW_TASK lets a non-Activity context start the mail app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Thrown when no installed app handles ACTION_SENDTO for a mailto URI.
        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
