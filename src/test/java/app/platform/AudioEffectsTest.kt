/*
 * Drives the app's booster, equalizer and visualizer through AppSingleton against Robolectric's
 * audio effect shadows. Each test grants RECORD_AUDIO through Perms and starts one effect case. It
 * then lets the main looper run and reads the platform effect out of the adapter's private field
 * to check what that effect was given. tearDown releases and clears every case and the visualizer,
 * so the tests don't share effects.
 */
package app.platform

import android.Manifest
import android.content.pm.PackageManager
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Visualizer
import android.os.Looper
import androidx.activity.ComponentActivity
import app.AppSingleton
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVisualizer
import shared.perms.Perms

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioEffectsTest.DeviceVisualizer::class])
class AudioEffectsTest {
    /** Robolectric's Visualizer with the capture size range that a device reports. */
    @Implements(Visualizer::class)
    class DeviceVisualizer : ShadowVisualizer() {
        companion object {
            @JvmStatic
            @Implementation
            fun getCaptureSizeRange() = intArrayOf(128, 1024)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs the main-looper tasks due within ms; the default of 0 runs only what is due now.
     */
    private fun pass(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** The platform effect that an adapter holds, or null while it has none. */
    private fun <T> effect(adapter: Any, field: String): T? =
        @Suppress("UNCHECKED_CAST") (adapter.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(adapter) as T?)
    private fun enhancer() = effect<LoudnessEnhancer>(AppSingleton.boosterCase!!.volumeBooster, "loudnessEnhancer")

    /** RECORD_AUDIO granted through Perms, as the main screen asks for it. */
    private fun grantRecord() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The request goes through Perms first, so the grant below answers that exact request
        // code.
        Perms.withRecord(activity) {}
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    @After
    fun tearDown() {
        AppSingleton.boosterCase?.release()
        AppSingleton.boosterCase = null
        AppSingleton.equalizerCase?.release()
        AppSingleton.equalizerCase = null
        AppSingleton.releaseVisualizer()
    }

    @Test
    fun boosterGainFollowsTheLevelWhileEnabledAndPermitted() {
        app.getSharedPreferences("booster", 0).edit().putFloat("level", 0.5f).commit()
        AppSingleton.tryInitBoosterCase(app)
        pass()
        // Without RECORD_AUDIO the booster makes no enhancer.
        assertNull(enhancer())

        grantRecord()
        val enhancer = enhancer()!!
        // Level 0.5 gives a target gain of 1000 mB and 0.75 below gives 1500 mB, so the gain is
        // 2000 mB per unit of level.
        assertEquals(1000f, enhancer.targetGain, 0f)
        assertTrue(enhancer.enabled)

        AppSingleton.boosterCase!!.setLevel(0.75f)
        pass()
        assertEquals(1500f, enhancer.targetGain, 0f)

        AppSingleton.boosterCase!!.setEnabled(false)
        pass()
        // Disabling removes the enhancer instead of leaving it turned off.
        assertNull(enhancer())
    }

    @Test
    fun equalizerTakesTheStoredBandsOnItsLevelRange() {
        grantRecord()
        val prefs = app.getSharedPreferences("equalizer", 0).edit()
        floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f).forEachIndexed { i, level -> prefs.putFloat("band$i", level) }
        prefs.commit()
        AppSingleton.tryInitEqualizerCase(app)
        pass()
        val equalizer = effect<Equalizer>(AppSingleton.equalizerCase!!.equalizer, "equalizer")!!
        val (min, max) = equalizer.bandLevelRange.let { it[0].toInt() to it[1].toInt() }
        val count = equalizer.numberOfBands.toInt()
        // The device may report a band count other than five. Then band i takes stored band
        // i*4/(count−1); with 3 bands, for example, it takes stored bands 0, 2 and 4.
        val expected = floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f).let { bands ->
            List(count) { i -> if (count == 5) bands[i] else bands[i * 4 / (count - 1)] }
        }
        // Each level maps to min + (max − min) × level, truncated to a short.
        assertEquals(expected.map { (min + (max - min) * it).toInt().toShort() }, List(count) { equalizer.getBandLevel(it.toShort()) })
        assertTrue(equalizer.enabled)

        // Two bands of 0.5 still set every device band, each to the middle of the range.
        AppSingleton.equalizerCase!!.setBands(floatArrayOf(0.5f, 0.5f))
        pass()
        assertEquals(List(count) { (min + (max - min) / 2).toShort() }, List(count) { equalizer.getBandLevel(it.toShort()) })
    }

    @Test
    fun visualizerLevelRisesAtOnceAndDecays() {
        grantRecord()
        AppSingleton.tryInitVisualizerCase(app)
        val levels = mutableListOf<Float>()
        AppSingleton.visualizerCase!!.setEnabled(true)
        AppSingleton.visualizerCase!!.setLevelListener { levels += it }
        pass(1000)
        levels.clear()

        val visualizer = effect<Visualizer>(AppSingleton.visualizerCase!!.volumeVisualizer, "visualizer")!!
        shadowOf(visualizer).setSource(object : ShadowVisualizer.VisualizerSource {
            // A capture filled this way is expected to read as the top level, 1, at once.
            override fun getFft(fft: ByteArray): Int { fft.fill(-125); return Visualizer.SUCCESS }
        })
        shadowOf(visualizer).triggerDataCapture()
        assertEquals(1f, levels.first(), 1e-6f)
        pass(1000)
        // A second later the level has fallen to 0, and it never rises on the way down.
        assertEquals(0f, levels.last(), 1e-6f)
        assertTrue(levels.zipWithNext().all { (a, b) -> b <= a })
    }
}
