/*
 * Tests the UMP consent flow and the terms dialog on a resumed AppCompatActivity under
 * Robolectric. Each test sets SharedApp.appInterface first, and the debug flag decides whether the
 * form is shown. consent() records "form" when the form is shown and the string of every status
 * completed, after draining the main looper. The terms test sets the document URLs in appParams,
 * follows both link spans, then checks that only the button accepts and that later calls add no
 * dialog.
 */
package shared.consent

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.seldenex.shared.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.SharedApp
import shared.SharedAppParams
import shared.TestAppInterface
import shared.viewsUi.SpanTextView

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun consent(): List<String> {
        val steps = mutableListOf<String>()
        // Statuses are stored as strings, so a list comparison also checks how many completions
        // happened and in what order.
        UmpConsent(activity).tryConsent(onShow = { steps += "form" }) { steps += it.toString() }
        idle()
        return steps
    }

    @Test
    fun umpCompletesOnceWithTheStatusItGot() {
        SharedApp.appInterface = TestAppInterface()
        // A single entry means the callback ran once and no form was shown.
        assertEquals(listOf(PrivacyStatus(canRequestAds = true).toString()), consent())
        assertTrue(UmpConsent.lastPrivacyStatus.canRequestAds)
    }

    @Test
    fun umpShowsTheFormWhereConsentIsRequired() {
        // In debug the check asks as if in the EEA: the form is shown and consent is obtained.
        SharedApp.appInterface = TestAppInterface(debug = true)
        assertEquals(listOf("form", PrivacyStatus(true, true, true).toString()), consent())
        // A second run in the same test records no "form", only the same status.
        assertEquals(listOf(PrivacyStatus(true, true, true).toString()), consent())
    }

    @Test
    fun termsDialogShowsUntilAcceptedAndItsLinksOpenTheDocuments() {
        SharedApp.appInterface = TestAppInterface()
        SharedApp.appParams = SharedAppParams(termsUrl = "https://docs.test/terms", privacyUrl = "https://docs.test/privacy")
        TermsConsentManager.tryShowConsentFormIfRequired(activity)
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("consentTermsDialog")
        assertNotNull(fragment)
        val root = fragment!!.requireView()
        val text = root.findViewById<SpanTextView>(R.id.linkTextView).text as Spanned
        // The spans are sorted by their start in the text, so links[0] is the privacy link and
        // links[1] is the terms link, matching the order of the text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        links[0].onClick(root)
        assertEquals("https://docs.test/privacy", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        links[1].onClick(root)
        assertEquals("https://docs.test/terms", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        // The background doesn't dismiss it; the button accepts.
        root.findViewById<View>(R.id.background).performClick()
        idle()
        assertFalse(TermsConsentManager.consent)
        root.findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(TermsConsentManager.consent)
        assertNull(activity.supportFragmentManager.findFragmentByTag("consentTermsDialog"))
        // After acceptance, asking again must not add the dialog back.
        TermsConsentManager.tryShowConsentFormIfRequired(activity)
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("consentTermsDialog"))
    }
}
