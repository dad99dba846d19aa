/*
 * Tests the in-app debug overlay and the language picker under Robolectric. The overlay is started
 * on the application before a host activity exists, and its panel is reached through the compose
 * rule once that activity has been resumed and the looper idled. The test unfolds the panel, drags
 * it, edits a RemoteInt registered only for this class, and opens the paywall, info and rate tabs.
 * tearDown clears SharedRate.inst, releases the rate instance, removes the remote value and drains
 * the looper, so no shared state carries over to the next test. The picker test selects French,
 * applies it, checks the app configuration, and resets Locales.
 */
package shared.debugWidget

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.SharedApp
import shared.TestAppInterface
import app.RatesViewsRepo
import shared.SharedRate
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.remoteconfig.RemoteConfig
import shared.translates.Locales
import shared.translates.ViewSelectLanguage
import shared.translates.ViewSelectLanguageItem
import shared.remoteconfig.values.RemoteInt

@RunWith(RobolectricTestRunner::class)
class DebugWidgetTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Registered by this test with 4321 as its default, which is the text the editor shows before
     * it is replaced.
     */
    private val value = RemoteInt("t_debug_value", 4321)
    private val rate = SharedRate(app, RatesViewsRepo())

    @After
    fun tearDown() {
        SharedRate.inst = null
        rate.release()
        RemoteConfig.removeValue(value)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun overlayFoldsDragsAndItsTabsEditValuesAndShowScreens() {
        SharedApp.appInterface = TestAppInterface()
        SharedRate.inst = rate
        val overlay = DebugWidgetInAppOverlay(app)
        overlay.start()
        // A host activity has its content set, which gives its views their lifecycle owner.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        controller.get().setContentView(android.widget.FrameLayout(controller.get()))
        controller.start().postCreate(null).resume().visible()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        // Folded, the panel shows only its title and the fold button.
        rule.onNodeWithText("Debug").assertExists()
        rule.onNodeWithText("Remote Config").assertDoesNotExist()
        // Dragging the title moves the panel, so dragPosition leaves the origin.
        rule.onNodeWithText("Debug").performTouchInput { swipe(center, center + Offset(100f, 200f)) }
        assertNotEquals(Offset(0f, 0f), overlay.dragPosition.value)
        // While folded, the first clickable node is the fold button.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        // The four tab labels appear only once the panel is unfolded.
        listOf("Remote Config", "Экран оценки", "Онборд-Пейвол", "Прочее").forEach { rule.onNodeWithText(it).assertExists() }

        // The editor sets the value's test value, and the app reads it.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("t_debug_value"))
        // Replacing the shown 4321 with "5" sets the test value, which value.get() then returns.
        rule.onNodeWithText("4321").performTextReplacement("5")
        rule.waitForIdle()
        assertEquals(5, value.get())

        rule.onNodeWithText("Онборд-Пейвол").performClick()
        rule.onNodeWithText("Показать пейвол").performClick()
        // The paywall is started from the host activity with isPaywallIntent set to true.
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityOnboardPaywall::class.java.name, paywall.component!!.className)
        assertTrue(paywall.getBooleanExtra("isPaywallIntent", false))

        rule.onNodeWithText("Прочее").performClick()
        // The other-settings tab shows appParams, and its class name is part of that text.
        rule.onNodeWithText(SharedApp.appParams.javaClass.simpleName, substring = true).assertExists()

        rule.onNodeWithText("Экран оценки").performClick()
        rule.onNodeWithText("Показать экран оценки").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one DialogFragment must be present. It is dismissed and the activity destroyed
        // so nothing stays attached after the test.
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull())
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
        controller.pause().stop().destroy()
    }

    @Test
    fun languagePickerListsLanguagesAndTheChoiceIsReportedAndApplied() {
        Locales.init(app)
        val picker = ViewSelectLanguage(app)
        // The picker has one row per locale, in the order of localesList, which is why the index
        // of "fr" picks its row.
        assertEquals(Locales.localesList.size, picker.container.childCount)
        val french = Locales.localesList.indexOfFirst { it.code == "fr" }
        (picker.container.getChildAt(french) as ViewSelectLanguageItem).binding.clickable.performClick()
        // The click only selects a language. Applying it makes it the current locale and changes
        // the app's configuration.
        picker.applySelectedLanguage()
        assertEquals("fr", Locales.getCurrentLocaleCode())
        assertEquals("fr", app.resources.configuration.locale.language)
        Locales.reset()
    }
}
