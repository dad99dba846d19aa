/*
 * Tests RemoteConfig with the "remoteconfig.file" system property pointing at a JSON file of the
 * values a fetch brings. start leaves every value at its default, and only tryFetchAndActivate
 * applies the file, informs listeners and updates typed values. tearDown destroys the config and
 * clears the property, so each test begins unstarted.
 */
package shared.remoteconfig

import shared.idleUntil
import android.app.Activity
import android.os.Looper
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.SharedRC
import shared.remoteconfig.values.RemoteBoolean
import shared.remoteconfig.values.RemoteInt
import shared.remoteconfig.values.RemoteString

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        RemoteConfig.destroy()
        System.clearProperty("remoteconfig.file")
    }

    @Test
    fun fetchedValuesReachValuesAndListeners() {
        val file = File.createTempFile("remote", ".json").apply {
            // The onboard_paywall_texts entry is itself a JSON string holding texts by language.
            writeText("""{"t_int": 7, "t_bool": true, "t_string": "remote", "onboard_paywall_texts": "{\"en\":{\"title\":\"Hi\"}}"}""")
        }
        System.setProperty("remoteconfig.file", file.path)
        val int = RemoteInt("t_int", 1)
        val bool = RemoteBoolean("t_bool", false)
        val string = RemoteString("t_string", "default")
        // A changed default shows up in get before any fetch.
        int.default = 3
        assertEquals(3, int.get())
        // Touched so the value is created before start, after which RemoteConfig answers
        // show_onboard.
        SharedRC.rcShowOnboard

        var started = false
        RemoteConfig.start(activity, 300) { started = true }
        idleUntil { started }
        // Starting alone applies no file values, so defaults remain.
        assertEquals(3, int.get())
        assertEquals("default", string.get())
        assertEquals(true, RemoteConfig.getBoolean("show_onboard"))

        val changes = mutableListOf<Int>()
        // invokeNow=false records only later changes, and the fetch yields a single change to 7.
        int.onValueChanged(invokeNow = false) { changes += it }
        val events = mutableListOf<String>()
        RemoteConfig.addListener(object : RemoteConfigListener {
            override fun onRemoteUpdated() { events += "updated" }
            override fun onRemoteFetched(isSuccess: Boolean) { events += "fetched $isSuccess" }
        })
        var result: Boolean? = null
        RemoteConfig.tryFetchAndActivate(activity) { result = it }
        idleUntil { result != null }

        assertEquals(true, result)
        assertTrue(RemoteConfig.isFetchedSuccess)
        // The fetch is reported before the update.
        assertEquals(listOf("fetched true", "updated"), events)
        assertEquals(listOf(7), changes)
        assertEquals(true, bool.get())
        assertEquals("remote", string.get())
        assertEquals("Hi", SharedRC.onboardPaywallTexts?.getString("title", "en"))

        var ran = false
        // After a successful fetch, withRemote runs its block before returning.
        RemoteConfig.withRemote { ran = true }
        assertTrue(ran)

        assertTrue(int.trySetTestValueString(" 12 "))
        // The string is trimmed before parsing, so " 12 " gives 12.
        assertEquals(12, int.get())
        assertFalse(int.trySetTestValueString("1.5"))
        // "1.5" is refused and get falls back to 7 instead of keeping 12.
        assertEquals(7, int.get())
        // "0" is accepted as false.
        assertTrue(bool.trySetTestValueString("0"))
        assertEquals(false, bool.get())
    }

    @Test
    fun nothingIsReadBeforeStartOrAfterDestroy() {
        val value = RemoteInt("t_unstarted", 4)
        // Before start getInt gives null, while the value itself still returns its default 4.
        assertEquals(null, RemoteConfig.getInt("t_unstarted"))
        assertEquals(4, value.get())
        var started = false
        RemoteConfig.start(activity) { started = true }
        idleUntil { started }
        // After start the registered default 4 is served, and destroy brings back null.
        assertEquals(4, RemoteConfig.getInt("t_unstarted"))
        RemoteConfig.destroy()
        assertEquals(null, RemoteConfig.getInt("t_unstarted"))
        RemoteConfig.removeValue(value)
    }
}
