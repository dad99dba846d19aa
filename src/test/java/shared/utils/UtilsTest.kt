/*
 * Runs the shared utility helpers on Robolectric and checks what they leave behind:
 * FirebaseAnalytics log lines, intents that were started, the stored day/night choice, time texts
 * and per-language string lookup. The init block sets SharedApp.appParams and appInterface before
 * any test body runs. The names, address, versions, URLs and share text expected below all come
 * from those params.
 */
package shared.utils

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import shared.LocaledStrings
import shared.SharedApp
import shared.SharedAppParams
import shared.TestAppInterface

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call takes the oldest started intent off the application's queue, so successive calls
     * see successive launches.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    init {
        SharedApp.appParams = SharedAppParams(
            termsUrl = "https://docs.test/terms", privacyUrl = "https://docs.test/privacy", appName = "Booster",
            appPackageBundle = "pkg.test", appVersionName = "1.2.5", appVersionCode = 20,
            feedbackEmail = "help@docs.test", shareAppDescText = "Try it!"
        )
        SharedApp.appInterface = TestAppInterface()
    }

    @Test
    fun eventsGoToAnalytics() {
        event("rate_shown", "version" to "2")
        // The log line must start with the event name and contain each parameter as key=value.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("rate_shown") && "version=2" in it.msg })
    }

    @Test
    fun feedbackMailCarriesTextAndDeviceInfo() {
        makeFeedback(app, "Too quiet")
        val mail = nextStarted()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // schemeSpecificPart is decoded, and everything before the "?" is the mail address.
        assertEquals("help@docs.test", mail.data!!.schemeSpecificPart.substringBefore("?"))
        val query = mail.data.toString().substringAfter("?")
        // toString keeps the URI encoding, so the spaces in the app name and the text show as %20.
        assertTrue(query.startsWith("subject=Booster%20feedback&body=Too%20quiet"))
        // "App: 1.2.5 (20)" encoded, built from appVersionName and appVersionCode.
        assertTrue("App%3A%201.2.5%20(20)" in query)
    }

    @Test
    fun shareSendsTheStoreLink() {
        // Sharing starts from an Activity, so the chooser is read from that activity's shadow, not
        // the application's.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shareApp(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Booster", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The description, then the store link for appPackageBundle, with a newline before and a
        // blank line after each.
        assertEquals("\nTry it!\n\nhttps://play.google.com/store/apps/details?id=pkg.test\n\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun urlsOpenInAViewer() {
        app.openUrl("https://docs.test/page")
        assertEquals("https://docs.test/page", nextStarted().dataString)
        privacy(app)
        assertEquals("https://docs.test/privacy", nextStarted().dataString)
        app.terms()
        assertEquals("https://docs.test/terms", nextStarted().dataString)
    }

    @Test
    fun dayNightChoiceIsKeptAndApplied() {
        // With nothing stored yet, the choice reads back as NIGHT_AUTO.
        assertEquals(NIGHT_AUTO, getDayNightThemeState(app))
        setDayNightThemeState(app, NIGHT_ON)
        assertEquals(NIGHT_ON, getDayNightThemeState(app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        setDayNightThemeState(app, NIGHT_OFF)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun timeTexts() {
        // 3725 s is 1 h 2 min 5 s. 360000 s is 100 h, so the hour field grows past two digits.
        assertEquals("01:02:05", getTimeHourMinSecText(3725))
        assertEquals("100:00:00", getTimeHourMinSecText(360000))
        // Minutes are not capped at 59: 3725 s gives 62 min 5 s, and a negative time gives an
        // empty text.
        assertEquals("62:05", getTimeMinSecText(3725))
        assertEquals("", getTimeMinSecText(-1))
    }

    @Test
    fun localizedStringsByLanguage() {
        val strings = LocaledStrings.fromJson("""{"en": {"title": "Hello", "blank": " "}, "de": {"title": "Hallo"}, "": {"x": "y"}}""")!!
        assertEquals("Hallo", strings.getString("title", "de"))
        // Locale.US is looked up under its language code, en.
        assertEquals("Hello", strings.getString("title", java.util.Locale.US))
        // The blank value counts as missing while returnNullIfEmptyOrBlank is on, which is its
        // starting state. A language with no entry gives null and does not fall back to en.
        assertNull(strings.getString("blank", "en"))
        assertNull(strings.getString("title", "fr"))
        strings.returnNullIfEmptyOrBlank = false
        assertEquals(" ", strings.getString("blank", "en"))
        // Both an empty object and text that is not JSON give null rather than an empty set of
        // strings.
        assertNull(LocaledStrings.fromJson("{}"))
        assertNull(LocaledStrings.fromJson("not json"))
    }
}
