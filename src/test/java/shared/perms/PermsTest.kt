/*
 * Tests the Perms helpers and PermsRequester on a Robolectric activity. Each request the activity
 * records is answered by answer(). That method grants the permissions in the app shadow first,
 * when granting, so later check calls agree with the answer. A listener added in init records
 * every outcome Perms reports, and tearDown removes it so no other test sees it.
 */
package shared.perms

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val told = mutableListOf<Pair<String, Boolean>>()
    /**
     * Ends in Unit so the lambda has the (String, Boolean) -> Unit shape the listener takes.
     */
    private val listener = { permission: String, granted: Boolean -> told += permission to granted; Unit }

    init {
        Perms.addListener(listener)
    }

    @After
    fun tearDown() = Perms.removeListener(listener)

    /** Answers the activity's last permission request as the user would. */
    private fun answer(granted: Boolean) {
        // Reads only the latest request, so two answers in a row work only because the second
        // request is made inside the first one's callback.
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun recordThenNotificationsAreAskedAndListenersTold() {
        assertFalse(Perms.checkRecord(activity))
        assertFalse(Perms.checkNotif(activity))
        val results = mutableListOf<String>()
        // The notification request starts inside the record callback. The first answer therefore
        // goes to RECORD_AUDIO and the second to POST_NOTIFICATIONS.
        Perms.withRecord(activity) { granted ->
            results += "record $granted"
            Perms.withNotif(activity) { results += "notif $it" }
        }
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        answer(true)
        answer(false)
        assertEquals(listOf("record true", "notif false"), results)
        // Listeners hear each outcome in order, whether it was a grant or a denial.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO to true, Manifest.permission.POST_NOTIFICATIONS to false), told)
        assertTrue(Perms.checkRecord(activity))

        // Granted already: the answer comes at once, with no new request.
        var again: Boolean? = null
        // Because the permission is already granted, the callback runs during this call.
        Perms.withRecord(activity) { again = it }
        assertEquals(true, again)
    }

    @Test
    fun requesterStopsAtTheFirstDenial() {
        // Asks for camera, then record, then notifications. Camera is granted and record is
        // denied, so notifications are never asked and completion reports false once.
        val requester = PermsRequester(camera = true, record = true, notifications = true)
        val completed = mutableListOf<Boolean>()
        requester.addListener(object : PermsRequester.Listener {
            override fun onRequestComplete(isGranted: Boolean) { completed += isGranted }
        })
        requester.update(activity)
        answer(true)
        answer(false)
        assertEquals(listOf(false), completed)
        assertTrue(Perms.checkCam(activity))
        assertFalse(Perms.checkRecord(activity))
        assertEquals(listOf(Manifest.permission.CAMERA to true, Manifest.permission.RECORD_AUDIO to false), told)
    }
}
