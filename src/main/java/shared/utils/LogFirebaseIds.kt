/*
 * Fetches the Firebase installation ID and a force-refreshed installation auth token
 * asynchronously, and writes each result or a failure notice to Logcat. The two requests are
 * independent, so their log lines may appear in either order.
 */
package shared.utils

import android.util.Log

import com.google.firebase.installations.FirebaseInstallations

fun logFirebaseIds() {
    FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            Log.e("Installations", "Installation auth id: " + task.result)
        } else {
            Log.e("Installations", "Installation auth id: Unable to get Installation auth id")
        }
    }

    FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener { task ->
        if (task.isSuccessful) {
            Log.e("Installations", "Installation auth token: " + task.result?.token)
        } else {
            Log.e(
                "Installations", "Installation auth token: Unable to get Installation auth token"
            )
        }
    }
}
