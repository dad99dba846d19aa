/*
 * Renders shared Compose widgets in a real ComponentActivity under Robolectric with native
 * graphics, drives them with simulated touches, and checks either the state they report back or
 * the pixels they draw. Every test passes its content to show, which sets it on the activity and
 * waits for idle. Pixel checks go through image, which draws the whole decor view into a bitmap
 * and samples the tagged node at fractions of its bounds. Each test instance gets its own
 * activity, and tearDown destroys it, because the empty compose rule waits on every live
 * recomposer.
 */
package shared.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import shared.compose.animation.CountAnimatedElement
import shared.compose.animation.animateFloatFromInitToTargetAsState

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeWidgetsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Built fresh for each test instance and taken to the resumed state by setup, so show can set
     * content on it at once.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    /** The rule waits for every recomposer alive, so each test's activity ends with it, and its
     *  recomposer is let finish. */
    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(content: @Composable () -> Unit) {
        // setContent replaces whatever was shown before, so one test may call show more than once,
        // as the picker test does.
        activity.get().setContent(content = content)
        rule.waitForIdle()
    }

    /** The node as drawn: its colour at a fraction of its width and height. */
    private fun image(tag: String): (Float, Float) -> Color {
        val view = activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val bounds = rule.onNodeWithTag(tag).fetchSemanticsNode().boundsInWindow
        // The bitmap is sampled at width minus one times the fraction, so a fraction of 1 lands on
        // the node's last pixel column, not one past it. For example, a 100 px node at left 0
        // sampled at x = 0.5 reads column 49.
        return { x, y -> Color(bitmap.getPixel((bounds.left + (bounds.width - 1) * x).toInt(), (bounds.top + (bounds.height - 1) * y).toInt())) }
    }

    /**
     * Reads a sampler as sampler.at(x, y), which is the same as calling it with those fractions.
     */
    private fun ((Float, Float) -> Color).at(x: Float, y: Float) = this(x, y)

    @Test
    fun knobTurnsWithTheDragWithinItsRange() {
        var value by mutableFloatStateOf(50f)
        // Angles from -135 to 135 map onto values 0 to 100, so 50 sits at 0°, pointing up. A drag
        // from the top centre to the centre right turns 90°, which is 90/270 of the range: 50 +
        // 33.33 = 83.33. Going on to the bottom would reach 180°, beyond 135, so the value stops
        // at 100.
        show { RotatingKnob(Modifier.size(200.dp).testTag("knob"), -135f..135f, 0f..100f, value, { value = it }) }
        rule.onNodeWithTag("knob").performTouchInput {
            down(topCenter)
            moveTo(centerRight)
        }
        assertEquals(83.33f, value, 0.1f)
        rule.onNodeWithTag("knob").performTouchInput {
            moveTo(bottomCenter)
            up()
        }
        assertEquals(100f, value, 0.01f)
    }

    @Test
    fun knobPartlyOffScreenTurnsAboutItsOwnCentre() {
        var value by mutableFloatStateOf(50f)
        // The knob is pushed half off the left edge, and the same 83.33 is expected, so the drag
        // angle must be measured about the knob's own centre.
        show { Box(Modifier.offset(x = (-100).dp)) { RotatingKnob(Modifier.size(200.dp).testTag("knob"), -135f..135f, 0f..100f, value, { value = it }) } }
        rule.onNodeWithTag("knob").performTouchInput {
            down(topCenter)
            moveTo(centerRight)
        }
        assertEquals(83.33f, value, 0.1f)
    }

    @Test
    fun sliderTakesTheTappedProgressAndItsThumbSitsThere() {
        var progress by mutableFloatStateOf(0.5f)
        show {
            SliderBarVertical(Modifier.size(40.dp, 200.dp).testTag("slider"), progress, { progress = it },
                thumb = { Box(Modifier.size(20.dp).testTag("thumb")) }, track = {})
        }
        // A tap at a quarter of the height gives progress 0.25, so progress is counted from the
        // top of the vertical bar.
        rule.onNodeWithTag("slider").performTouchInput { click(percentOffset(0.5f, 0.25f)) }
        rule.waitForIdle()
        assertEquals(0.25f, progress, 0.01f)
        val slider = rule.onNodeWithTag("slider").fetchSemanticsNode().boundsInRoot
        val thumb = rule.onNodeWithTag("thumb").fetchSemanticsNode().boundsInRoot
        // The thumb moves over the bar height minus its own height. With a 200 dp bar and a 20 dp
        // thumb, its top sits 0.25 × 180 = 45 dp below the bar's top. The tolerance is 1 px.
        assertEquals(slider.top + (slider.height - thumb.height) * 0.25f, thumb.top, 1f)
        assertEquals(slider.center.x, thumb.center.x, 1f)
    }

    @Test
    fun progressBarsFillTheirShare() {
        show {
            Column {
                // snap() shows the fill without animating, so a quarter of the bar is red at once.
                // x = 0.1 falls inside the fill and x = 0.5 falls on the black background.
                RectProgressBar(Modifier.size(100.dp, 10.dp).testTag("rect"), 0.25f, Color.Black, Color.Red, spec = androidx.compose.animation.core.snap())
                ArcProgressBar(Modifier.size(100.dp).testTag("arc"), progress = 0.25f, stroke = androidx.compose.ui.graphics.drawscope.Stroke(20f), color = Color.Red)
            }
        }
        val rect = image("rect")
        assertEquals(Color.Red, rect.at(0.1f, 0.5f))
        assertEquals(Color.Black, rect.at(0.5f, 0.5f))
        // A quarter of the circle from the top, clockwise: the right edge is drawn, the left not.
        val arc = image("arc")
        assertEquals(Color.Red, arc.at(0.6f, 0.1f))
        assertTrue(arc.at(0.01f, 0.5f) != Color.Red)
    }

    @Test
    fun switchFlipsOnTap() {
        var checked by mutableStateOf(false)
        // The trailing lambda gets the new checked state, and each tap flips it.
        show { Switch(Modifier.size(42.dp, 24.dp).testTag("switch"), checked) { checked = it } }
        rule.onNodeWithTag("switch").performClick()
        assertEquals(true, checked)
        rule.onNodeWithTag("switch").performClick()
        assertEquals(false, checked)
    }

    @Test
    fun spanTextTellsWhichLinkWasTapped() {
        val taps = mutableListOf<Int>()
        // The bracketed words are the links. The tap near the right edge lands on the second link
        // and reports 1. The tap near the left edge lands on plain text and reports nothing.
        show { SpanText(Modifier.testTag("span"), "Read [terms] and [privacy]", style = TextStyle(fontSize = 20.sp)) { taps += it } }
        rule.onNodeWithTag("span").performTouchInput { click(Offset(width - 5f, height / 2f)) }
        rule.onNodeWithTag("span").performTouchInput { click(Offset(5f, height / 2f)) }
        assertEquals(listOf(1), taps)
    }

    @Test
    fun autoSizeTextShrinksToFit() {
        show {
            Box(Modifier.width(100.dp)) {
                AutoSizeText("A rather long line of text", FontSizeRange(8.sp, 40.sp), Modifier.testTag("auto"), maxLines = 1)
            }
        }
        // The clock is moved on so the text has settled on its final size before its layout is
        // read.
        rule.mainClock.advanceTimeBy(3000)
        rule.waitForIdle()
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action appends the current layout to the list. The font size it
        // was laid out with is read from that layout's input style.
        rule.onNodeWithTag("auto").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        val size = layouts.single().layoutInput.style.fontSize.value
        assertTrue("font size $size", size < 40f && size >= 8f)
        assertTrue(!layouts.single().hasVisualOverflow)
    }

    @Test
    fun floatingPanelFoldsAndDrags() {
        // The panel starts folded. A tap 20 px in from its right edge unfolds it, which brings the
        // content into the tree.
        show { FloatingExpandable(Modifier.testTag("panel"), "Debug") { Text("Inside") } }
        rule.onNodeWithText("Inside").assertDoesNotExist()
        rule.onNodeWithTag("panel").performTouchInput { click(Offset(width - 20f, height / 2f)) }
        rule.onNodeWithText("Inside").assertExists()
        val before = rule.onNodeWithText("Debug").fetchSemanticsNode().positionInRoot
        // The header is dragged 300 px down in two moves. Only more than 100 px of movement is
        // required, which leaves room for touch slop.
        rule.onNodeWithText("Debug").performTouchInput { down(center); moveBy(Offset(0f, 100f)); moveBy(Offset(0f, 200f)); up() }
        assertTrue(rule.onNodeWithText("Debug").fetchSemanticsNode().positionInRoot.y > before.y + 100f)
    }

    @Test
    fun dotsMarkTheSelectedOne() {
        // Three 10 dp dots with index 1 selected. The first dot is sampled at 0.1 of the width and
        // the second at 0.4, and only the second shows the selected colour.
        show { DotsIndicator(Modifier.size(100.dp, 20.dp).testTag("dots"), 3, 1, Color.Black, Color.Red, 10.dp) }
        val dots = image("dots")
        assertEquals(Color.Black, dots.at(0.1f, 0.5f))
        assertEquals(Color.Red, dots.at(0.1f + 0.3f, 0.5f))
    }

    @Test
    fun countAnimationShowsTheSelectedElement() {
        var selected by mutableIntStateOf(0)
        // After selected changes to 2 and the clock passes well beyond enterDuration, only item 2
        // may remain in the tree.
        show { CountAnimatedElement(3, selected, enterDuration = 100) { Text("item $it") } }
        rule.onNodeWithText("item 0").assertExists()
        selected = 2
        rule.mainClock.advanceTimeBy(1000)
        rule.waitForIdle()
        rule.onNodeWithText("item 2").assertExists()
        rule.onNodeWithText("item 0").assertDoesNotExist()
    }

    @Test
    fun initToTargetAnimationFollowsEachNewTarget() {
        var target by mutableFloatStateOf(1f)
        var shown = -1f
        // With snap(), the first composition already shows the target 1 rather than the initial 0.
        // A later target of 0.5 is followed too.
        show { shown = animateFloatFromInitToTargetAsState(0f, target, androidx.compose.animation.core.snap()).value }
        assertEquals(1f, shown)
        target = 0.5f
        rule.mainClock.advanceTimeBy(1000)
        rule.waitForIdle()
        assertEquals(0.5f, shown)
    }

    @Test
    fun pickersFollowTheSwipeAndTakeAnEmptyList() {
        var value by mutableIntStateOf(0)
        // The range is 0 to 10 in steps of 1. An upward swipe must raise the value above 0 once
        // the fling has settled.
        show { ValueNumberPicker(Modifier.testTag("picker"), 0, 10, 1, value) { value = it } }
        rule.onNodeWithTag("picker").performTouchInput { swipeUp() }
        rule.mainClock.advanceTimeBy(3000)
        rule.waitForIdle()
        assertTrue("value $value", value > 0)
        // This replaces the number picker, and the list picker has to compose with no items.
        show { ValueListPicker(Modifier.testTag("empty"), list = emptyList()) }
        rule.onNodeWithTag("empty").assertExists()
    }

    @Test
    fun inputFieldDecorationKeepsTheTextField() {
        var text by mutableStateOf("")
        show {
            Column {
                // Both decoration boxes are given the same state, so text typed in either field
                // updates text.
                BasicTextField(text, { text = it }, Modifier.testTag("one"), decorationBox = InputFieldLambda1)
                BasicTextField(text, { text = it }, Modifier.testTag("two"), decorationBox = InputFieldLambda2)
            }
        }
        rule.onNodeWithTag("one").performTextInput("12")
        assertEquals("12", text)
        rule.onNodeWithTag("two").performTextInput("3")
        // The characters are sorted because the second field may insert "3" at its own cursor
        // rather than at the end.
        assertEquals(listOf('1', '2', '3'), text.toList().sorted())
    }

    @Test
    fun cutShapeAndShadowsDrawWhereTheySay() {
        show {
            Column {
                // CutShape(0.25f, 0.75f) keeps the middle of the box. Red is expected at the
                // centre and absent at 10% and 90% of the width.
                Box(Modifier.size(100.dp, 10.dp).testTag("cut").clip(CutShape(0.25f, 0.75f)).background(Color.Red))
                Box(Modifier.size(60.dp).testTag("shadowed").padding(10.dp)) {
                    // Inside 10 dp of padding, the 30 dp rect covers 10 to 40 dp of the 60 dp box,
                    // and its shadow, offset by 10 dp, covers 20 to 50 dp. A sample at 0.3 (about
                    // 18 dp) hits the rect, and one at 0.75 (about 45 dp) hits only the shadow.
                    Rect(Modifier.size(30.dp).advancedShadow(Color.Blue, offsetX = 10.dp, offsetY = 10.dp), Color.Red, 0.dp)
                }
                Circle(Modifier.size(40.dp).testTag("circle"), Color.Red)
            }
        }
        val cut = image("cut")
        assertEquals(Color.Red, cut.at(0.5f, 0.5f))
        assertTrue(cut.at(0.1f, 0.5f) != Color.Red && cut.at(0.9f, 0.5f) != Color.Red)
        val shadowed = image("shadowed")
        assertEquals(Color.Red, shadowed.at(0.3f, 0.3f))
        assertEquals(Color.Blue, shadowed.at(0.75f, 0.75f))
        val circle = image("circle")
        assertEquals(Color.Red, circle.at(0.5f, 0.5f))
        // The corner at 2% lies outside the circle, so it must not be red.
        assertTrue(circle.at(0.02f, 0.02f) != Color.Red)
    }

    @Test
    fun systemBarsTakeTheForegroundAsked() {
        // Asking for a non-light status bar foreground sets light status bar appearance (dark
        // icons) on the window's insets controller, and a light navigation bar foreground clears
        // it.
        show { setStatusBarLightFg(false); setNavBarLightFg(true) }
        val window = activity.get().window
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        assertTrue(controller.isAppearanceLightStatusBars)
        assertTrue(!controller.isAppearanceLightNavigationBars)
    }

    @Test
    fun rippleClicksAndLongClicksAndConvertersFollowDensity() {
        val clicks = mutableListOf<String>()
        var converted = 0f
        show {
            Column {
                Box(Modifier.size(40.dp).testTag("click").clickableRipple { clicks += "click" })
                Box(Modifier.size(40.dp).testTag("long").combinedClickableRipple(onLongClick = { clicks += "long" }))
                // 10 dp goes to px and back to dp. The difference is 10 × density − 10, which
                // checks that both converters use the activity's density.
                converted = 10.dpToPx() - pxToDp(10.dpToPx()).value
            }
        }
        rule.onNodeWithTag("click").performClick()
        // A long press must reach onLongClick. The order of the list shows the plain click fired
        // first and only once.
        rule.onNodeWithTag("long").performTouchInput { longClick() }
        assertEquals(listOf("click", "long"), clicks)
        val density = activity.get().resources.displayMetrics.density
        assertEquals(10f * density - 10f, converted, 0.01f)
    }
}
