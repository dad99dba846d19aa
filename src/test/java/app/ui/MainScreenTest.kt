/*
 * Exercises the app's main activity end to end under Robolectric, with native graphics so
 * screenshots hold real pixels. It covers the booster knob and level buttons, the visualizer, the
 * top bar and side menu, the equalizer and its presets, and the theme store. Each test opens the
 * activity through open() and acts through the Compose test rule. It reads results from the app
 * singleton's shared cases, stored preferences, the presets database, or the activities and
 * services Robolectric recorded. Time moves only when a test advances the main looper. tearDown
 * releases every shared case and closes the database so tests stay independent.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.fragment.app.DialogFragment
import app.AppSingleton
import app.data.DefaultPresets
import app.data.PresetsRepoImpl
import app.data.ThemesRepo
import app.data.db.presets.PresetsDatabase
import app.data.db.presets.entity.PresetData
import app.platform.booster.VolumeBoosterService
import app.platform.visualizer.AndroidVolumeVisualizer
import app.ui.activity.ActivityMain
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import shared.SharedApp
import shared.premium.Premium
import shared.remoteconfig.RemoteConfig
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall

/** The booster screen, as the main screen starts it, through its view model. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {
    /**
     * The rule is empty because Robolectric builds the activity, not the rule. The rule still
     * finds and drives the activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private var main: ActivityController<ActivityMain>? = null
    private val activity get() = main!!.get()
    /**
     * The booster level as a signed offset. The level-button test shows 50% reads -0.5 and 150%
     * reads 0.5.
     */
    private val level get() = AppSingleton.boosterCase!!.getLevel().value

    /**
     * Advances the main looper's clock by ms, running everything that falls due in that time.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // Unpausing comes first, so frames can run again even if a test stopped while they were
        // held.
        ShadowChoreographer.setPaused(false)
        Premium.setPremium(false)
        main?.destroy()
        SharedApp.session.destroySession()
        AppSingleton.boosterCase?.release()
        AppSingleton.boosterCase = null
        AppSingleton.equalizerCase?.release()
        AppSingleton.equalizerCase = null
        AppSingleton.releaseVisualizer()
        // The database outlives the test's files otherwise.
        PresetsDatabase.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(theme: Int = 1) {
        // The theme is stored before the activity is built, so the screen composes with it from
        // the start.
        runBlocking { ThemesRepo(app).setTheme(theme) }
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        compose.waitForIdle()
    }

    /** The top bar's buttons, left to right: menu, crown (free users), equalizer, themes. */
    private fun topButton(index: Int) = compose.onAllNodes(hasClickAction())[index]

    /**
     * Draws the whole decor view into an ARGB bitmap. The native graphics mode makes these pixels
     * real.
     */
    private fun screenshot(): Bitmap {
        val view = activity.window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun knobSetsTheBoostCappedForAFreeUserWithItsToast() {
        open()
        // The first node showing 100 serves as the knob's centre. The drag starts 60 px above it
        // and swings to its right, a quarter turn that must land the level between 0.3 and 0.7.
        val centre = compose.onAllNodesWithText("100")[0].fetchSemanticsNode().boundsInRoot.center
        compose.onRoot().performTouchInput {
            down(centre.copy(y = centre.y - 60))
            moveTo(centre.copy(x = centre.x + 60))
        }
        compose.waitForIdle()
        assertTrue(level > 0.3f && level < 0.7f)
        // Continuing the turn to below the centre asks for more than the free cap allows.
        compose.onRoot().performTouchInput {
            moveTo(centre.copy(y = centre.y + 60))
            up()
        }
        compose.waitForIdle()
        // The remote cap is 170%, so a free user stops at +0.7.
        assertEquals(0.7f, level, 0.001f)
        assertEquals("Чтобы усилить больше, попробуйте Premium", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("170").assertExists()
    }

    @Test
    fun aPremiumLevelAboveTheFreeCapOutlivesARemoteFetch() {
        open()
        Premium.setPremium(true)
        // For a premium user, the MAX button sets the full level of 1.0.
        compose.onNodeWithText("MAX").performClick()
        compose.waitForIdle()
        assertEquals(1f, level, 0.001f)
        // The screen hears of every finished fetch; one is started until one is this test's own.
        var fetched = false
        // Each step starts a fetch only while none has reported success, then advances 100 ms. The
        // loop ends once a fetch reports true, and the level must still be 1.0 after that.
        shared.idleUntil({ if (!fetched) RemoteConfig.tryFetchAndActivate(activity) { fetched = it }; pass(100) }) { fetched }
        assertEquals(1f, level, 0.001f)
    }

    @Test
    fun levelButtonsSetTheirLevel() {
        open()
        // Each button maps its percentage p to p/100 - 1, so 50 gives -0.5 and 150 gives 0.5.
        compose.onNodeWithText("50").performClick()
        compose.waitForIdle()
        assertEquals(-0.5f, level, 0.001f)
        compose.onNodeWithText("150").performClick()
        compose.waitForIdle()
        assertEquals(0.5f, level, 0.001f)
    }

    @Test
    fun visualizerBarsFollowTheOutputLevel() {
        open()
        // The screen starts the visualizer after a second; its first fall takes 800 ms more.
        pass(2000)
        pass(1000)
        // The visualizer must exist by now, because its listener is fed spectra directly below.
        val visualizer = AppSingleton.visualizerCase!!.volumeVisualizer as AndroidVolumeVisualizer
        // Counts pixel rows in column 4 whose blue exceeds red by more than 60. These are taken as
        // the lit rows of the first bar.
        fun litRows(bitmap: Bitmap) = (0 until bitmap.height).count { y ->
            val pixel = bitmap.getPixel(4, y)
            android.graphics.Color.blue(pixel) - android.graphics.Color.red(pixel) > 60
        }
        // A full-scale spectrum lights the whole bar (frames held so it is caught before it
        // falls); after the 800 ms fall it is dark.
        ShadowChoreographer.setPaused(true)
        visualizer.getListener()!!.invoke(ByteArray(64) { -125 })
        // Advancing the rule's clock by one frame draws the loud state without letting the fall
        // animation run.
        compose.mainClock.advanceTimeByFrame()
        val loud = litRows(screenshot())
        ShadowChoreographer.setPaused(false)
        pass(1000)
        compose.waitForIdle()
        val quiet = litRows(screenshot())
        // Loud needs over 40 lit rows, and quiet needs fewer than a quarter of loud. For example,
        // 80 loud rows allow at most 19 quiet rows.
        assertTrue("$loud lit rows when loud, $quiet when quiet", loud > 40 && quiet < loud / 4)
    }

    @Test
    fun crownOpensThePaywall() {
        open()
        // Index 1 is the crown, which is present for free users.
        topButton(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityOnboardPaywall::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isPaywallIntent", false))
    }

    @Test
    fun equalizerAndThemesButtonsOpenTheirScreens() {
        open()
        topButton(2).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Equalizer").assertExists()
        // Back closes the equalizer so the themes button is reachable again.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        topButton(3).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Themes store").assertExists()
    }

    @Test
    fun sideMenuRateShareQuitPrivacyAndTerms() {
        open()
        topButton(0).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Rate").performClick()
        compose.waitForIdle()
        // Rate must show exactly one dialog fragment. singleOrNull makes the check fail on none or
        // several.
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull())
        compose.onNodeWithText("Share").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        compose.onNodeWithText("Privacy Policy").performClick()
        // The privacy and terms links are expected on the application's record of started
        // activities, not the activity's.
        assertEquals(SharedApp.appParams.privacyUrl, shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithText("User Agreement").performClick()
        assertEquals(SharedApp.appParams.termsUrl, shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithText("Stop and quit").performClick()
        // Drains every service start recorded so far. The sequence ends at the first null, and the
        // quit must be the last start.
        val services = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertEquals(VolumeBoosterService.ACTION_STOP, services.last())
    }

    @Test
    fun eachThemeHasItsOwnLook() {
        // Each theme gets a fresh activity that is destroyed before the next one, and its full
        // pixel array is kept. A PNG of each is also written under target.
        val looks = (1..6).map { theme ->
            open(theme)
            val bitmap = screenshot()
            File("target/booster-theme$theme.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            main!!.destroy()
            main = null
            IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.toList()
        }
        // Six themes must give six distinct pixel arrays, because any two identical screens would
        // shrink the set.
        assertEquals(6, looks.toSet().size)
    }

    /** The clickable parts of the dialog that shows [title], in order. */
    private fun dialogButton(title: String, index: Int) =
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog() and hasAnyDescendant(hasText(title))))[index]

    private fun waitUntil(done: () -> Boolean) {
        var met = false
        // met latches the first time done() holds, because idleUntil checks done() once more at
        // the end. Each step advances 20 ms and then waits for Compose.
        shared.idleUntil({ pass(20); compose.waitForIdle() }) { met = met || done(); met }
    }

    private val bands get() = AppSingleton.equalizerCase!!.bands.value.toList()
    /**
     * Reads the first emission of the stored presets, blocking the test thread.
     */
    private val presets get() = runBlocking { PresetsRepoImpl(PresetsDatabase.get(app)).getPresets().first() }

    @Test
    fun equalizerSwitchAndBandsAreStoredAndApplied() {
        open()
        topButton(2).performClick()
        compose.waitForIdle()
        // The equalizer's own preferences file is read before the toggle, so the test works
        // whichever state was stored before.
        val prefs = app.getSharedPreferences("equalizer", 0)
        val on = prefs.getBoolean("enabled", false)
        // The first clickable in the Equalizer dialog is its switch.
        dialogButton("Equalizer", 0).performClick()
        compose.waitForIdle()
        assertEquals(!on, prefs.getBoolean("enabled", on))
        assertEquals(!on, AppSingleton.equalizerCase!!.equalizerRepo.enabled.value)
        // A tap high on the first band's bar raises that band alone.
        val dialog = compose.onNode(isDialog()).fetchSemanticsNode().boundsInRoot
        // The tap lands a tenth of the dialog's width in and 30% down from its top, over the first
        // band's bar.
        compose.onNode(isDialog()).performTouchInput { click(Offset(dialog.width / 10, dialog.height * 0.3f)) }
        compose.waitForIdle()
        assertTrue(prefs.getFloat("band0", 0.5f) > 0.6f)
        // The stored band0 must equal the live first band, and the other four bands stay at 0.5.
        assertEquals(listOf(prefs.getFloat("band0", 0f), 0.5f, 0.5f, 0.5f, 0.5f), bands)
    }

    /** Saves the preset "Mine", then opens the presets dialog with the equalizer's Load button. */
    private fun openPresetsWithOneSaved() {
        // The preset is saved on the IO dispatcher before the activity opens, so it is in the
        // database when the list loads.
        runBlocking(Dispatchers.IO) { PresetsRepoImpl(PresetsDatabase.get(app)).savePreset(PresetData("Mine", "0.1|0.2|0.3|0.4|0.5")) }
        open()
        topButton(2).performClick()
        compose.onNodeWithText("Load preset").performClick()
        compose.waitForIdle()
    }

    @Test
    fun presetsListPreviewCloseRestoresAndLoadKeeps() {
        openPresetsWithOneSaved()
        val builtIn = DefaultPresets.get(app)
        // Eight built-in presets are listed, and the saved one has to be scrolled into view.
        assertEquals(8, builtIn.size)
        compose.onNodeWithText(builtIn[0].name).assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Mine"))
        // Tapping a preset applies it at once; close puts back the bands from before.
        compose.onNodeWithText("Mine").performClick()
        waitUntil { bands == listOf(0.1f, 0.2f, 0.3f, 0.4f, 0.5f) }
        // The first clickable in the Presets dialog is its close control.
        dialogButton("Presets", 0).performClick()
        waitUntil { bands == List(5) { 0.5f } }
        compose.onNodeWithText("Presets").assertDoesNotExist()
        compose.onNodeWithText("Load preset").performClick()
        compose.waitForIdle()
        // Picking built-in preset 1 and pressing Load keeps its bands and closes the dialog.
        compose.onNodeWithText(builtIn[1].name).performClick()
        compose.onNodeWithText("Load").performClick()
        waitUntil { bands == builtIn[1].getBandsFloats() }
        compose.onNodeWithText("Presets").assertDoesNotExist()
    }

    @Test
    fun deleteRemovesASavedPresetButNotABuiltIn() {
        openPresetsWithOneSaved()
        // Rock is a built-in, so selecting it and pressing Delete must leave it listed.
        compose.onNodeWithText("Rock").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Mine"))
        compose.onNodeWithText("Mine").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitUntil { presets.none { it.name == "Mine" } }
        // This repo is given the built-in list, unlike the presets getter, so Rock can appear in
        // its result.
        assertTrue(runBlocking { PresetsRepoImpl(PresetsDatabase.get(app), DefaultPresets.get(app)).getPresets().first() }.any { it.name == "Rock" })
    }

    @Test
    fun savePresetStoresTheBandsUnderTheTypedNameOrTheNumberedOne() {
        open()
        // Bands are set directly on the equalizer case before its screen opens, so the save picks
        // them up.
        AppSingleton.equalizerCase!!.setBands(floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1f))
        topButton(2).performClick()
        compose.onNodeWithText("Save preset").performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput("Loud")
        compose.onNodeWithText("Save").performClick()
        waitUntil { presets.any { it.name == "Loud" } }
        // Bands are stored pipe-joined as floats, so 1f is written as 1.0.
        assertEquals("0.2|0.4|0.6|0.8|1.0", presets.single { it.name == "Loud" }.bands)
        // With no name typed, the preset takes the numbered placeholder.
        compose.onNodeWithText("Save preset").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Save").performClick()
        waitUntil { presets.size == 2 }
        // The unnamed preset takes the first preset's id plus one. If Loud has id 1, the second
        // preset is Preset 2.
        assertEquals("Preset ${presets[0].id + 1}", presets[1].name)
    }

    @Test
    fun themeStoreSavesAFreeThemeAndAPremiumOneOpensThePaywall() {
        open()
        topButton(3).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Free").performClick()
        compose.waitForIdle()
        // Back, the two tabs, then the cards of themes 1 and 2.
        topButton(4).performClick()
        waitUntil { runBlocking { ThemesRepo(app).theme.first() } == 2 }
        compose.onNodeWithText("Popular").performClick()
        compose.waitForIdle()
        // On the Popular tab, index 5 is a premium theme's card. It opens the paywall and leaves
        // the stored theme at 2.
        topButton(5).performClick()
        assertEquals(ActivityOnboardPaywall::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(2, runBlocking { ThemesRepo(app).theme.first() })
        topButton(0).performClick()
        compose.waitForIdle()
        // The booster screen takes it: theme 2's orange knob in the middle.
        val middle = screenshot().let { it.getPixel(it.width / 2, it.height / 2) }
        assertTrue(android.graphics.Color.red(middle) > 200 && android.graphics.Color.blue(middle) < 100)
    }
}
