/*
 * Asks the user, through a system MediaStore consent screen, to allow changes to media, and hands
 * the yes/no answer to a callback or a suspended coroutine. A requester stores the IntentSender,
 * callback and grant flag in companion fields and starts this activity. onCreate copies them and
 * launches the sender; onActivityResult or a send failure then calls answer, which clears the
 * companion fields, invokes the callback and finishes. callWithEditPermission builds on this: it
 * runs code, and on a RecoverableSecurityException asks for consent and runs the code once more.
 */
package shared.storage

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/*
 * Activity that launches a pending MediaStore permission request and reports the result back.
 */
class RequestMediaStorePermission : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("MediaStorePermission", "onCreate")
        super.onCreate(savedInstanceState)
        // The companion's pending request is copied into this instance and dropped once answered.
        // A launch with nothing pending just finishes.
        pendingAction = onPermissionRequestedAction
        pendingId = onPermissionRequestedId
        pendingIntentSender = onPermissionRequestedIntentSender
        pendingWriteUriPermission = writeUriPermission
        // Recreated while the system dialog is open: the answer comes to this instance.
        if (savedInstanceState != null) return
        if (pendingId != null && pendingIntentSender != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // When writeUriPermission is set, the write-grant flag is passed as both mask
                    // and value so the launched intent carries it; otherwise both are 0. Request
                    // code 1 is not checked in onActivityResult.
                    val flags = if (pendingWriteUriPermission) Intent.FLAG_GRANT_WRITE_URI_PERMISSION else 0
                    ActivityCompat.startIntentSenderForResult(this, pendingIntentSender!!, 1, null, flags, flags, 0, null)
                } catch (e: IntentSender.SendIntentException) {
                    answer(false)
                }
            }
        } else {
            Log.e("MediaStorePermission", "finish")
            finish()
        }
    }

    private var pendingAction: ((Boolean) -> Unit)? = null
    private var pendingId: String? = null
    private var pendingIntentSender: IntentSender? = null
    private var pendingWriteUriPermission: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("MediaStorePermission", "onActivityResult")
        // Only RESULT_OK counts as granted; a cancel or back press reports false.
        answer(resultCode == Activity.RESULT_OK)
    }

    /** Tells the caller, ends the request and closes. */
    private fun answer(granted: Boolean) {
        // The companion is cleared before the callback runs, so a callback that starts a new
        // request keeps its fields.
        onPermissionRequestedAction = null
        onPermissionRequestedId = null
        onPermissionRequestedIntentSender = null
        writeUriPermission = false
        pendingAction?.invoke(granted)
        pendingAction = null
        finish()
    }

    companion object {
        /**
         * These fields hold one pending request until it is answered. A second request made before
         * then overwrites the first, and the first callback is then never called.
         */
        private var onPermissionRequestedAction: ((Boolean) -> Unit)? = null
        private var onPermissionRequestedId: String? = null
        private var onPermissionRequestedIntentSender: IntentSender? = null
        private var writeUriPermission: Boolean = false



        fun requestEditPermission(
            context: Context,
            uris: List<Uri>,
            onRequestedAction: (Boolean) -> Unit
        ) {
            // Below R nothing is launched and onRequestedAction is told false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // createWriteRequest needs API 30 and builds one system dialog that covers every
                // uri in the list.
                val intentSender = MediaStore.createWriteRequest(context.contentResolver, uris).intentSender
                // The id only has to be non-null to pass the check in onCreate.
                onPermissionRequestedId = "edit"
                onPermissionRequestedIntentSender = intentSender
                onPermissionRequestedAction = onRequestedAction
                writeUriPermission = true
                Log.e("MediaStorePermission", "startActivity")
                val intent = Intent(context, RequestMediaStorePermission::class.java)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } else onRequestedAction(false)
        }

        /**
         * Suspends until the callback fires and resumes with its Boolean; below R it resumes at
         * once with false.
         */
        suspend fun requestEditPermission(context: Context, uris: List<Uri>) = suspendCoroutine<Boolean> { continuation -> requestEditPermission(context, uris) { continuation.resume(it) } }

        /**
         * Returns true only when the first run threw a RecoverableSecurityException, the user
         * granted, and the second run completed. It returns false when the first run succeeds, so
         * true means success after a grant. For example, a denied dialog leads to
         * withEditPermission returning false, and the code is not run again.
         */
        suspend fun callWithEditPermission(context: Context, code: suspend () -> Unit): Boolean {
            return try {
                code()
                false
            } catch (e: SecurityException) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e is RecoverableSecurityException) {
                        val intentSender = e.userAction.actionIntent.intentSender
                        if (withEditPermission(context, intentSender)) {
                            try {
                                code()
                                true
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
        }

        suspend fun withEditPermission(context: Context, intentSender: IntentSender) =  suspendCoroutine<Boolean> { continuation -> withEditPermission(context, intentSender) { continuation.resume(it) } }

        fun withEditPermission(context: Context, intentSender: IntentSender, onRequestedAction: (Boolean) -> Unit) {
            // Below Q nothing is launched and onRequestedAction is told false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Unlike the edit request, writeUriPermission is false here, so no grant flags go
                // with the launch.
                onPermissionRequestedId = "delete"
                onPermissionRequestedIntentSender = intentSender
                onPermissionRequestedAction = onRequestedAction
                writeUriPermission = false
                Log.e("MediaStorePermission", "startActivity")
                val intent = Intent(context, RequestMediaStorePermission::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } else onRequestedAction(false)
        }
    }
}
