/*
 * Starts the app the way the launcher does and checks where it goes. launch opens the manifest's
 * launcher activity and steps the main looper 200 ms at a time until that activity starts another
 * one, then returns that intent. A first start must lead to the onboarding host with an ad
 * readied. A start after onboarding must lead to the main screen and count one session. Every
 * opened activity is kept so that tearDown can destroy it.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.ui.activity.ActivityMain
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shared.SharedApp
import shared.idleUntil
import shared.shownTexts
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall

/** The program's start: App.onCreate has run (the manifest's application), then the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Activities are destroyed newest first, then the session is ended and pending main-thread
        // work is drained.
        opened.reversed().forEach { it.destroy() }
        SharedApp.session.destroySession()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent) =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /** Opens the manifest's launcher activity and waits for the activity it starts next. */
    private fun launch(): Intent {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = open(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
        var next: Intent? = null
        idleUntil({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }) {
            // Peeking leaves the intent in the queue, so it can still be read later.
            next = shadowOf(splash).peekNextStartedActivity()
            next != null
        }
        return next!!
    }

    @Test
    fun firstStartGoesFromSplashToTheOnboardingHost() {
        val onboarding = launch()
        assertEquals(ActivityOnboardPaywall::class.java.name, onboarding.component!!.className)
        // The splash readied an ad for the onboarding's end.
        assertTrue(onboarding.getBooleanExtra("showAd", false))
    }

    @Test
    fun laterStartGoesToTheBoosterScreenAndCountsOneSessionPerProcess() {
        // commit writes synchronously, so the flag is stored before launch runs.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("isDone", true).commit()
        val main = launch()
        assertEquals(ActivityMain::class.java.name, main.component!!.className)
        val screen = open(ActivityMain::class.java, main)
        // Lets posted work run so that the screen's texts are in place.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("SoundBooster" in shownTexts(screen.window.decorView))
        // A second main screen in the same process is not a new session.
        open(ActivityMain::class.java, main)
        // Two main screens opened in one process leave the stored count at 1.
        assertEquals(1, app.getSharedPreferences("session", Context.MODE_PRIVATE).getInt("sessionNumber", 0))
    }
}
