/*
 * Tests SharedRate: the automatic show, timed by remote-config delays that wait across fullscreen
 * ads, and the dialog's pages driven by clicks. setUp installs a test app interface and app params
 * and builds SharedRate over RatesViewsRepo. tearDown releases it and clears the test values of
 * the three remote values, so no delay or layout leaks into the next test. The timing test waits
 * real seconds with waitSeconds; the other tests step the looper with idle().
 */
package shared.rate

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.R
import app.RatesViewsRepo
import app.ui.rate.Rate3
import app.ui.rate.Rate7
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.SharedApp
import shared.SharedAppParams
import shared.SharedRate
import shared.TestAppInterface
import shared.ads.Ads

@RunWith(RobolectricTestRunner::class)
class RateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Rebuilt in setUp before each test.
     */
    private lateinit var rate: SharedRate

    @Before
    fun setUp() {
        SharedApp.appInterface = TestAppInterface()
        SharedApp.appParams = SharedAppParams(appName = "Booster", feedbackEmail = "help@docs.test")
        rate = SharedRate(app, RatesViewsRepo())
    }

    @After
    fun tearDown() {
        rate.release()
        listOf(SharedRate.rcRateFirstDelaySec, SharedRate.rcRateAdsDelaySec, SharedRate.rcRateScreenView).forEach { it.testValue = null }
    }

    /**
     * Gives clicks and dialog transactions 500 ms of looper time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    /**
     * Null when no dialog is shown, and also when more than one is.
     */
    private fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()

    /** Real seconds pass while the main looper keeps running. */
    private fun waitSeconds(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        // Running due tasks every 20 ms lets work posted while waiting be handled soon after it is
        // posted.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun showsByItselfAfterTheFirstDelayOncePerSessionAndWaitsAfterAnAd() {
        // First delay 4 s and ads delay 3 s. At 3.4 s nothing is shown, and the ad then covers 1.5
        // s.
        SharedRate.rcRateFirstDelaySec.testValue = 4
        SharedRate.rcRateAdsDelaySec.testValue = 3
        rate.setActivityForAutoShow(activity)
        waitSeconds(3.4)
        assertNull(dialog())
        // A full-screen ad near the end pauses the count, and after it the dialog waits the ads
        // delay instead of the one second that was left.
        Ads.onFullscreenShowed()
        waitSeconds(1.5)
        Ads.onFullscreenClosed()
        waitSeconds(1.6)
        // 1.6 s after the ad nothing is shown, although only about 0.6 s of the first delay was
        // left.
        assertNull(dialog())
        waitSeconds(2.0)
        // 3.6 s after the ad, past the 3 s ads delay, the dialog is up.
        assertNotNull(dialog())
        dialog()!!.dismiss()
        idle()
        rate.restartTimer()
        waitSeconds(3.5)
        // After the restart no dialog appears within 3.5 s.
        assertNull(dialog())
        // The first show set isFirstShow to false in the "rate" preferences.
        assertFalse(app.getSharedPreferences("rate", 0).getBoolean("isFirstShow", true))
    }

    @Test
    fun neverShowsByItselfOnceRated() {
        // A stored isRateDone stops the automatic show, while tryShowRateRightNow still shows the
        // dialog and returns true.
        app.getSharedPreferences("rate", 0).edit().putBoolean("isRateDone", true).commit()
        SharedRate.rcRateFirstDelaySec.testValue = 1
        rate.setActivityForAutoShow(activity)
        waitSeconds(2.0)
        assertNull(dialog())
        assertTrue(rate.tryShowRateRightNow(activity))
    }

    @Test
    fun yesLeadsToStarsAndFiveStarsToTheStore() {
        assertTrue(rate.tryShowRateRightNow(activity))
        idle()
        val root = dialog()!!.requireView()
        // With no remote value, the dialog root's first child is Rate3.
        assertTrue((root as android.view.ViewGroup).getChildAt(0) is Rate3)
        root.findViewById<View>(R.id.buttonYes).performClick()
        idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.page2).visibility)
        root.findViewById<View>(R.id.star3).performClick()
        // Three stars show the in-app rate button and hide the store button.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.buttonRate).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.buttonRateInStore).visibility)
        root.findViewById<View>(R.id.star5).performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.buttonRateInStore).visibility)
        root.findViewById<View>(R.id.buttonRateInStore).performClick()
        idle()
        // Rating in the store starts a VIEW intent, stores isRateDone and dismisses the dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertTrue(app.getSharedPreferences("rate", 0).getBoolean("isRateDone", false))
        assertNull(dialog())
    }

    @Test
    fun noLeadsToFeedbackSentByMail() {
        rate.tryShowRateRightNow(activity)
        idle()
        val root = dialog()!!.requireView()
        root.findViewById<View>(R.id.buttonNo).performClick()
        idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.page3).visibility)
        root.findViewById<EditText>(R.id.feedBackEditText).setText("Louder please")
        root.findViewById<View>(R.id.buttonSend).performClick()
        idle()
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The feedback travels in the mail intent's data string, with its space encoded as %20,
        // and the string also contains "Android".
        assertTrue(mail.dataString!!.contains("Louder%20please"))
        assertTrue(mail.dataString!!.contains("Android"))
        assertNull(dialog())
    }

    @Test
    fun remoteVersionPicksTheLayout() {
        // The remote value 3 picks Rate7 for the dialog root.
        SharedRate.rcRateScreenView.testValue = 3
        rate.tryShowRateRightNow(activity)
        idle()
        assertTrue((dialog()!!.requireView() as android.view.ViewGroup).getChildAt(0) is Rate7)
    }
}
