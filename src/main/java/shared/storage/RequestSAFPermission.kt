/*
 * Lets the user pick a directory in the Storage Access Framework tree picker and returns the
 * chosen tree Uri, or null on cancel, to a callback or suspended coroutine.
 * pickDirectoryToWritePermission stores the callback and the type "dir" in companion fields and
 * starts this activity. onCreate copies them and opens ACTION_OPEN_DOCUMENT_TREE. onActivityResult
 * then clears the companion fields, reports the result and finishes.
 */
package shared.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RequestSAFPermission  : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("SAFPermission", "onCreate")
        super.onCreate(savedInstanceState)
        // The pending request is copied into this instance; the companion drops it once answered.
        // A launch with no type finishes at once.
        pendingAction = onPermissionRequestedAction
        pendingType = onPermissionRequestType
        // Recreated while the picker is open: the answer comes to this instance.
        if (savedInstanceState != null) return
        if (pendingType != null) {
            // Only "dir" launches anything.
            when (pendingType) {
                "dir" -> {
                    Log.e("SAFPermission", "request type: $pendingType")
                    startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_DIRECTORY_TO_WRITE_SAF_REQUEST_CODE)
                }
            }
        } else {
            Log.e("SAFPermission", "finish")
            finish()
        }
    }

    private var pendingAction: ((Uri?) -> Unit)? = null
    private var pendingType: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("SAFPermission", "onActivityResult resultCode $resultCode")
        // The companion is cleared before the callback runs, so a new request started from the
        // callback is kept; the request code is not checked.
        onPermissionRequestedAction = null
        onPermissionRequestType = null
        if (resultCode == Activity.RESULT_OK) {
            // Even with RESULT_OK the result intent or its data may be null, and the callback then
            // receives null.
            pendingAction?.invoke(data?.data)
            Log.e("SAFPermission", "onActivityResult uri ${data?.data}")
        } else {
            pendingAction?.invoke(null)
            Log.e("SAFPermission", "onActivityResult null")
        }
        finish()
    }

    companion object {
        private var onPermissionRequestType: String? = null

        private var onPermissionRequestedAction: ((Uri?) -> Unit)? = null

        const val PICK_DIRECTORY_TO_WRITE_SAF_REQUEST_CODE = 42

        fun pickDirectoryToWritePermission(
            context: Context,
            onRequestedAction: (Uri?) -> Unit
        ) {
            // A request made before the previous one is answered overwrites its callback.
            onPermissionRequestedAction = onRequestedAction
            onPermissionRequestType = "dir"
            val intent = Intent(context, RequestSAFPermission::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Suspends until the picker returns and resumes with the chosen Uri or null.
         */
        suspend fun pickDirectoryToWritePermission(context: Context) = suspendCoroutine<Uri?> { continuation -> pickDirectoryToWritePermission(context) { continuation.resume(it) } }

    }
}
