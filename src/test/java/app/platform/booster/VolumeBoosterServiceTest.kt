/*
 * Drives the volume booster's foreground service under Robolectric. Each test starts the service
 * the way the app does, then sends set-level and stop commands through one service controller.
 * Every test begins from a free user and a running service whose level notification can be
 * inflated and read back. Level changes reach the notification only after a throttle, so the
 * helpers advance the main looper's clock before inspecting it. The app singleton's booster case
 * carries the level between the service and the assertions, and it is released after each test.
 */
package app.platform.booster

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.AppSingleton
import app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import shared.premium.Premium

@RunWith(RobolectricTestRunner::class)
class VolumeBoosterServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<VolumeBoosterService>
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clearing the stored prefs before first() makes premium state be read afresh for each
        // test.
        Premium.prefs = null
        Premium.first(app)
        Premium.setPremium(false)
        AppSingleton.premiumLevelReached = false
        AppSingleton.tryStartService(app)
        // The app's own start path must have asked for the service with the start action. The
        // controller is then built from that same intent, so the service receives what the app
        // sent.
        val started = shadowOf(app).nextStartedService
        assertEquals(VolumeBoosterService.ACTION_START, started.action)
        controller = Robolectric.buildService(VolumeBoosterService::class.java, started).create().startCommand(0, 1)
        idle()
    }

    @After
    fun tearDown() {
        // Releasing the shared booster case keeps its effects and level from carrying into the
        // next test.
        AppSingleton.boosterCase?.release()
        AppSingleton.boosterCase = null
    }

    /**
     * Inflates the notification's remote views into a throwaway frame, so its text and bar
     * visibility can be read like ordinary views.
     */
    private fun bars(notification: Notification): View =
        notification.contentView.apply(app, FrameLayout(app))

    /**
     * Sends the set-level command to the running service, then moves the clock past the throttle
     * so the posted notification shows the new level.
     */
    private fun setLevel(percent: Int) {
        controller.withIntent(Intent(app, VolumeBoosterService::class.java).setAction(VolumeBoosterService.ACTION_SET_LEVEL)
            .putExtra(VolumeBoosterService.ACTION_SET_LEVEL_VALUE, percent)).startCommand(0, 2)
        // The notification follows the level at most every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
    }

    private fun shownNotification() = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        .getNotification(VolumeBoosterService.NOTIF_ID)

    @Test
    fun startShowsTheLevelNotificationAndABarSetsTheLevel() {
        val foreground = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(VolumeBoosterService.NOTIF_ID, shadowOf(controller.get()).lastForegroundNotificationId)
        val view = bars(foreground)
        assertEquals("100%", view.findViewById<TextView>(R.id.boostLevelText).text)
        val fills = listOf(R.id.progressBar10Percent, R.id.progressBar20Percent, R.id.progressBar30Percent, R.id.progressBar40Percent,
            R.id.progressBar50Percent, R.id.progressBar60Percent, R.id.progressBar70Percent, R.id.progressBar80Percent,
            R.id.progressBar90Percent, R.id.progressBar100Percent)
        // The bars span 0 to 200%, so the default 100% lights only the 50% bar. Likewise 160%
        // below lights only the 80% bar.
        assertEquals(listOf(R.id.progressBar50Percent), fills.filter { view.findViewById<View>(it).visibility == View.VISIBLE })
        assertTrue(view.findViewById<View>(R.id.button_stop) != null)

        setLevel(160)
        assertEquals(0.601f, AppSingleton.boosterCase!!.getLevel().value, 1e-4f)
        val updated = bars(shownNotification())
        assertEquals("160%", updated.findViewById<TextView>(R.id.boostLevelText).text)
        assertEquals(listOf(R.id.progressBar80Percent), fills.filter { updated.findViewById<View>(it).visibility == View.VISIBLE })
    }

    @Test
    fun freeUsersAreCappedWithOneToastPremiumUsersAreNot() {
        setLevel(200)
        // A free request for 200% stops at the cap of 0.7 and shows one toast. A second over-cap
        // request for 180% leaves the level there and adds no toast.
        assertEquals(0.7f, AppSingleton.boosterCase!!.getLevel().value, 1e-4f)
        assertEquals(1, ShadowToast.shownToastCount())
        setLevel(180)
        assertEquals(0.7f, AppSingleton.boosterCase!!.getLevel().value, 1e-4f)
        assertEquals(1, ShadowToast.shownToastCount())

        Premium.setPremium(true)
        setLevel(200)
        // Once premium, 200% passes the cap, and the notification labels the top level MAX instead
        // of a percentage.
        assertEquals(1.001f, AppSingleton.boosterCase!!.getLevel().value, 1e-4f)
        assertEquals("MAX", bars(shownNotification()).findViewById<TextView>(R.id.boostLevelText).text)
    }

    @Test
    fun stopReleasesTheEffectsAndStopsTheService() {
        // A level set just before stop leaves a notification update pending.
        controller.withIntent(Intent(app, VolumeBoosterService::class.java).setAction(VolumeBoosterService.ACTION_SET_LEVEL)
            .putExtra(VolumeBoosterService.ACTION_SET_LEVEL_VALUE, 120)).startCommand(0, 2)
        idle()
        var stopped = false
        // The static stop hook must fire for the stop command. It is cleared right after so later
        // tests run without it.
        VolumeBoosterService.onStop = { stopped = true }
        controller.withIntent(Intent(app, VolumeBoosterService::class.java).setAction(VolumeBoosterService.ACTION_STOP)).startCommand(0, 3)
        VolumeBoosterService.onStop = null
        assertTrue(stopped)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
        // The effects object stays reachable through the booster case after stop, so its enabled
        // flag can show that stop turned it off.
        val enhancer = AppSingleton.boosterCase!!.volumeBooster as AndroidVolumeBooster
        assertEquals(false, enhancer.getEnabled())
        // The removed notification stays removed (the process ends at 1 s).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertNull(shownNotification())
    }
}
