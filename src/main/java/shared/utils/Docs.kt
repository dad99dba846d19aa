package shared.utils

import android.content.Context

import shared.SharedApp

/**
 * Opens the app's privacy policy (SharedApp.appParams.privacyUrl); nothing while it is unset.
 */
fun privacy(context: Context) {
    SharedApp.appParams.privacyUrl?.let { context.openUrl(it) }
}

/**
 * Opens the app's terms of service (SharedApp.appParams.termsUrl); nothing while it is unset.
 */
fun terms(context: Context) {
    SharedApp.appParams.termsUrl?.let { context.openUrl(it) }
}
