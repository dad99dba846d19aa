package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import shared.onboardPaywall.OnboardsPaywalls
import shared.shownTexts
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.onboardPaywall.ui.paywall.PaywallEvent

/**
 * The README's start command, not part of the tests: runs the app as Android does (App.onCreate,
 * then the manifest's launcher activity), follows each activity the one before starts on a first
 * start, saves a PNG of each screen under target/start/ and prints the text each shows. On the
 * paywall it presses close, as a user who goes on without buying.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartCommand {
    private val app = RuntimeEnvironment.getApplication()
    private val out = File("target/start").apply { mkdirs() }

    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun show(step: Int, activity: Activity) {
        repeat(20) { pass() }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "$step-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("$step. ${activity.javaClass.name} -> $file")
        println("   shows: " + shownTexts(view).distinct().joinToString(" | "))
    }

    @Test
    fun start() {
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 1
        while (intent?.component != null && step <= 4) {
            // The themed paywall animates without end; frames are held while it is open.
            ShadowChoreographer.setPaused(intent.component!!.className == ActivityOnboardPaywall::class.java.name)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            show(step++, activity)
            if (activity is ActivityOnboardPaywall) runBlocking { OnboardsPaywalls.handleEvent(PaywallEvent.Close) }
            intent = null
            for (i in 0 until 150) {
                intent = shadowOf(activity).peekNextStartedActivity() ?: run { pass(); null }
                if (intent != null) break
            }
            shadowOf(activity).nextStartedActivity
        }
        ShadowChoreographer.setPaused(false)
    }
}
