/*
 * Keeps process-wide state in one object: a listener list, and a counter that keeps each
 * result-registry key distinct. The check functions map each permission to what the running
 * Android version needs. The with functions pass a check result, a contract and its input into
 * request, which either answers at once or registers a one-shot launcher on the activity's result
 * registry. answer sends the outcome to a snapshot of the listeners and then to the caller's
 * callback.
 */
package shared.perms

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import shared.viewsUi.getActivity

/**
 * Runtime permissions: checks, and requests that answer once through their callback. Every answer
 * of a request is also told to the listeners as (permission, granted). A request answers at once
 * when the permission is already granted, and with the check's result when the context belongs
 * to no activity that can ask.
 */
object Perms {
    private val listeners = mutableListOf<(permission: String, granted: Boolean) -> Unit>()
    /**
     * Grows by one for each launched request, so the keys run shared.perms.Perms#0, then #1, and
     * so on.
     */
    private var requestId = 0

    /**
     * The same lambda instance added twice is kept once, and removeListener needs that same
     * instance to take it out.
     */
    fun addListener(listener: (permission: String, granted: Boolean) -> Unit) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: (permission: String, granted: Boolean) -> Unit) {
        listeners.remove(listener)
    }

    //region Check
    fun check(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * From Android 11, all-files access replaces the write permission. Below that this falls back
     * to checkWrite, which checks WRITE_EXTERNAL_STORAGE below Android 10.
     */
    fun checkManageStorage(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else checkWrite(context)

    /** Below Android 13 the storage permission; from 13 on, images and video. */
    fun checkRead(context: Context): Boolean = readPermissions().all { check(context, it) }
    /**
     * Below Android 13, mediaPermission maps each media permission to READ_EXTERNAL_STORAGE, so
     * these three check the same permission there.
     */
    fun checkReadVideo(context: Context): Boolean = check(context, mediaPermission(Manifest.permission.READ_MEDIA_VIDEO))
    fun checkReadImages(context: Context): Boolean = check(context, mediaPermission(Manifest.permission.READ_MEDIA_IMAGES))
    fun checkReadAudio(context: Context): Boolean = check(context, mediaPermission(Manifest.permission.READ_MEDIA_AUDIO))

    /** Writing to shared storage needs no permission from Android 10 on. */
    fun checkWrite(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun checkCam(context: Context): Boolean = check(context, Manifest.permission.CAMERA)
    fun checkRecord(context: Context): Boolean = check(context, Manifest.permission.RECORD_AUDIO)

    /** Notifications need no permission before Android 13. */
    fun checkNotif(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || check(context, Manifest.permission.POST_NOTIFICATIONS)
    //endregion

    //region Request
    fun with(context: Context, permission: String, onResult: (Boolean) -> Unit) =
        request(context, permission, check(context, permission), ActivityResultContracts.RequestPermission(), permission, onResult)

    /**
     * Asks for every permission in readPermissions in one dialog, and the result is re-checked
     * with checkRead, so all of them must be granted. READ_EXTERNAL_STORAGE is passed only as the
     * name the listeners hear and the name that granted maps back to checkRead.
     */
    fun withRead(context: Context, onResult: (Boolean) -> Unit) =
        request(context, Manifest.permission.READ_EXTERNAL_STORAGE, checkRead(context),
            ActivityResultContracts.RequestMultiplePermissions(), readPermissions().toTypedArray()) { onResult(checkRead(context)) }

    /**
     * On Android 13 and later each of these asks for its own media permission; below that, all
     * three request READ_EXTERNAL_STORAGE.
     */
    fun withReadVideo(context: Context, onResult: (Boolean) -> Unit) = with(context, mediaPermission(Manifest.permission.READ_MEDIA_VIDEO), onResult)
    fun withReadImages(context: Context, onResult: (Boolean) -> Unit) = with(context, mediaPermission(Manifest.permission.READ_MEDIA_IMAGES), onResult)
    fun withReadAudio(context: Context, onResult: (Boolean) -> Unit) = with(context, mediaPermission(Manifest.permission.READ_MEDIA_AUDIO), onResult)

    /**
     * From Android 10 this answers true at once and does not tell the listeners, unlike answers
     * that go through request.
     */
    fun withWrite(context: Context, onResult: (Boolean) -> Unit) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) onResult(true)
        else with(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, onResult)

    fun withCam(context: Context, onResult: (Boolean) -> Unit) = with(context, Manifest.permission.CAMERA, onResult)
    fun withRecord(context: Context, onResult: (Boolean) -> Unit) = with(context, Manifest.permission.RECORD_AUDIO, onResult)

    /**
     * Below Android 13 this likewise answers true without telling the listeners.
     */
    fun withNotif(context: Context, onResult: (Boolean) -> Unit) =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) onResult(true)
        else with(context, Manifest.permission.POST_NOTIFICATIONS, onResult)

    /** All-files access is granted in the system settings, which answer when the user comes back. */
    fun withManageStorage(context: Context, onResult: (Boolean) -> Unit) =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) withWrite(context, onResult)
        else request(context, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, checkManageStorage(context),
            ActivityResultContracts.StartActivityForResult(),
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${context.packageName}"))
        ) { onResult(checkManageStorage(context)) }

    /**
     * granted is the caller's check made before asking. permission is the name reported to
     * listeners, and the key that granted uses to re-check results that are not Booleans.
     */
    private fun <I, O> request(
        context: Context,
        permission: String,
        granted: Boolean,
        contract: ActivityResultContract<I, O>,
        input: I,
        onResult: (Boolean) -> Unit
    ) {
        // The context's activity is used only when it is a ComponentActivity, since that is where
        // activityResultRegistry lives. Otherwise the answer is the check result, with no UI
        // shown.
        val activity = context.getActivity() as? ComponentActivity
        if (granted || activity == null) {
            answer(permission, granted, onResult)
            return
        }
        // Registering straight on the registry, with no lifecycle owner, works even after the
        // activity has started. Each pending request needs its own key, which the counter
        // provides.
        val key = "shared.perms.Perms#${requestId++}"
        var launcher: androidx.activity.result.ActivityResultLauncher<I>? = null
        // The callback unregisters its own launcher, so each registration serves one result.
        // launcher is a nullable var because the lambda must refer to the value that register
        // returns.
        launcher = activity.activityResultRegistry.register(key, contract) { result ->
            launcher?.unregister()
            // RequestPermission yields a Boolean. Other contracts give a Map or an ActivityResult,
            // so the grant is re-checked; for example, returning from the all-files settings
            // screen re-reads isExternalStorageManager.
            answer(permission, if (result is Boolean) result else granted(activity, permission), onResult)
        }
        launcher.launch(input)
    }

    /**
     * The two names used by withRead and withManageStorage map to their combined checks; any other
     * name gets a plain permission check.
     */
    private fun granted(context: Context, permission: String) = when (permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE -> checkRead(context)
        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION -> checkManageStorage(context)
        else -> check(context, permission)
    }

    private fun answer(permission: String, granted: Boolean, onResult: (Boolean) -> Unit) {
        // Iterates over a copy, so a listener may add or remove listeners during the call. The
        // listeners hear the result before onResult runs.
        listeners.toList().forEach { it(permission, granted) }
        onResult(granted)
    }
    //endregion

    private fun mediaPermission(permission: String) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permission else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * On Android 13 and later, reading means both images and video; audio is left to
     * checkReadAudio.
     */
    private fun readPermissions() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
