/*
 * Exercises the shared custom views and the view extension helpers on Robolectric inside one
 * AppCompatActivity per test instance. Views get their settings from attribute sets made by
 * attrs(). show() sets a view as content and measures and lays it out at an exact size, and idle()
 * moves the main looper forward for smooth scrolls, animations and easing. Each test drives a view
 * only through its public calls or synthetic touches, then checks callbacks, text, visibility,
 * padding or sizes. The later tests pin the dispatch rules of ObservableData and ListenersHandler.
 */
package shared.viewsUi

import android.content.pm.ActivityInfo
import android.os.Looper
import android.text.InputType
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldenex.shared.R
import shared.SharedApp
import shared.TestAppInterface
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.viewsUi.lists.FitGridLayout
import shared.viewsUi.lists.ScrollPickerView
import shared.viewsUi.lists.SelectListView
import shared.viewsUi.lists.SimpleTextSelectItemView
import shared.viewsUi.lists.UniversalRecyclerAdapter
import shared.viewsUi.lists.UniversalTabsAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import androidx.core.graphics.Insets as BarInsets

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Values are given as strings, as in layout XML, so dimensions carry units such as "100px".
     */
    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    /**
     * Setting the content alone waits for a frame before laying out. Measuring and laying out here
     * gives the view its size at once, 400 by 800 unless told otherwise.
     */
    private fun show(view: View, width: Int = 400, height: Int = 800): View {
        activity.setContentView(view, ViewGroup.LayoutParams(width, height))
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return view
    }

    /**
     * With the default 0 this runs only the tasks that are due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun toggleFollowsTapsAndSwitch() {
        val toggle = ToggleView(activity, attrs(R.attr.textStated to "true", R.attr.textStateOn to "On", R.attr.textStateOff to "Off"))
        val changes = mutableListOf<Boolean>()
        toggle.onCheckChanged = { changes += it }
        val text = toggle.findViewById<TextView>(R.id.text)
        // The toggle starts unchecked and shows the off text.
        assertEquals("Off", text.text.toString())
        // A tap on the clickable layer flips the check state and moves the SwitchCompat with it.
        toggle.findViewById<ClickableView>(R.id.clickable).performClick()
        assertTrue(toggle.isChecked)
        assertEquals("On", text.text.toString())
        assertTrue(toggle.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.toggle).isChecked)
        // Switching the SwitchCompat directly also reaches onCheckChanged. The list still holds
        // one entry per change, so the tap's own update of the switch is not reported a second
        // time.
        toggle.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.toggle).isChecked = false
        assertEquals(listOf(true, false), changes)
        assertEquals("Off", text.text.toString())
    }

    @Test
    fun scrollPickerClampsAndShowsItsItems() {
        val picker = ScrollPickerView(activity, attrs())
        picker.setItems(5) { "v$it" }
        show(picker)
        // With 5 items, index 10 clamps to the last, 4, and -3 clamps to 0.
        picker.selectItem(10, false)
        assertEquals(4, picker.selectedItem)
        picker.selectItem(-3, false)
        assertEquals(0, picker.selectedItem)
        // The selection scrolls smoothly, so the pass lets it settle before a fresh layout finds
        // the selected row.
        idle(1000)
        show(picker)
        // The selected item is drawn around the centre, not clipped away by the half-width padding.
        val selected = picker.valuePicker!!.findViewHolderForAdapterPosition(picker.selectedItem)!!.itemView
        assertEquals("v${picker.selectedItem}", selected.findViewById<TextView>(R.id.valueText).text)
        val shown = android.graphics.Rect()
        // The picker is 400 wide, so x 200 is its centre, and the selected row's visible part must
        // cover it.
        assertTrue(selected.getGlobalVisibleRect(shown) && shown.contains(200, shown.centerY()))
        // With no items there is no selection, shown as -1.
        picker.setItems(0) { "" }
        assertEquals(-1, picker.selectedItem)
    }

    @Test
    fun selectListChecksOneOrMany() {
        val list = SelectListView(activity, listOf("a", "b", "c"))
        var changed = 0
        list.onChangedAction = { changed++ }
        (list.items[1] as View).performClick()
        list.selectItem(2, false)
        assertEquals(listOf(false, false, true), list.getSelectedItems())
        val item = list.items[2] as SimpleTextSelectItemView
        // Checked items show checkImage at alpha 1, unchecked ones at 0.
        assertEquals(1f, item.findViewById<View>(R.id.checkImage).alpha)
        assertEquals(0f, (list.items[1] as View).findViewById<View>(R.id.checkImage).alpha)
        assertEquals("c", item.itemText.text)

        list.isMultipleSelect = true
        list.selectItem(0, false)
        // In multi mode a second select of the same item unchecks it, so item 0 ends unchecked.
        list.selectItem(0, false)
        list.selectItem(1, false)
        assertEquals(listOf(false, true, true), list.getSelectedItems())
        // 5 = the tap, the single select of 2 and the three multi-mode selects. An unchecking
        // select counts too.
        assertEquals(5, changed)

        // One at a time: an unselected item can be selected again, and new items start unselected.
        val single = SelectListView(activity, listOf("a", "b", "c"))
        single.selectItem(2, false)
        // setSelectItem with false unchecks item 2, and the next call checks it again in single
        // mode.
        single.setSelectItem(2, false, false)
        single.setSelectItem(2, true, false)
        assertEquals(listOf(false, false, true), single.getSelectedItems())
        // New items replace the old ones unchecked, so the later tap leaves only item 0 checked.
        single.setSimpleTextItems(listOf("x", "y"))
        (single.items[0] as View).performClick()
        assertEquals(listOf(true, false), single.getSelectedItems())
    }

    @Test
    fun fitGridFitsColumnsOfItsWidth() {
        // 340 wide less 20 + 20 padding leaves 300, which is three 100px columns. Six children 50
        // tall then fill two rows, 100 in all.
        val grid = FitGridLayout(activity, attrs(R.attr.columnWidth to "100px"))
        grid.setPadding(20, 0, 20, 0)
        repeat(6) { grid.addView(View(activity), ViewGroup.LayoutParams(10, 50)) }
        // The first measure already places the six in three columns, two rows of 50.
        grid.measure(View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(3, grid.columnCount)
        assertEquals(100, grid.measuredHeight)
    }

    @Test
    fun universalAdapterCreatesAndBinds() {
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Three items. Every row is a plain TextView, whatever its view type.
        recycler.adapter = UniversalRecyclerAdapter(3,
            onCreateViewAction = { _, parent, _ -> TextView(parent.context) },
            onBindViewAction = { _, holder, position -> (holder.itemView as TextView).text = "row $position" })
        show(recycler)
        // 800 px leaves room for all three rows, so position 2 has a bound holder.
        assertEquals("row 2", (recycler.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text)

        val tabs = ViewPager2(activity).apply { id = View.generateViewId() }
        show(tabs)
        tabs.adapter = UniversalTabsAdapter(activity, 2) { position -> TabFragment().apply { arguments = bundleOf("n" to position) } }
        // show is called again after the adapter is set, so the pager lays out with pages. idle
        // then runs the pending fragment work.
        show(tabs)
        idle()
        // single() also requires that exactly one TabFragment exists, the one for tab 0.
        assertEquals(0, (activity.supportFragmentManager.fragments.single { it is TabFragment }).requireArguments().getInt("n"))
    }

    class TabFragment : Fragment()

    @Test
    fun dragViewReportsMovesAndEnd() {
        val drag = show(DragView(activity), 200, 100) as DragView
        val events = mutableListOf<String>()
        drag.onMoveDelta = { dx, dy -> events += "delta $dx $dy" }
        drag.onMovePercent = { x, y -> events += "percent $x $y" }
        drag.onDragEnd = { x, y -> events += "end $x $y" }
        /**
         * obtain(downTime, eventTime, action, x, y, metaState).
         */
        fun touch(action: Int, x: Float, y: Float) = drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 50f, 30f)
        touch(MotionEvent.ACTION_UP, 90f, 90f)
        /**
         * The move from (10, 10) to (50, 30) reports the point as a share of the 200 by 100 view,
         * 0.25 and 0.3, then the delta 40 and 20. The end reports (50, 30), the last move, not the
         * up point (90, 90).
         */
        assertEquals(listOf("percent 0.25 0.3", "delta 40.0 20.0", "end 50.0 30.0"), events)
    }

    @Test
    fun editFieldParsesItsNumbers() {
        val field = EditFieldView(activity, attrs(R.attr.isInt to "true", R.attr.isSigned to "true"))
        // isInt with isSigned gives a number input type with the signed flag.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED, field.inputType)
        var changed = 0
        field.onValueChangedAction = { changed++ }
        field.setValue("-12")
        field.setValue("x")
        field.setValue("-12")
        assertEquals(-12, field.getValueInt())
        // The first -12 counts as a change. "x" does not parse as an int and is not counted, and
        // the repeated -12 is not counted either.
        assertEquals(1, changed)
        field.isInt = false
        // With isInt off and isDecimal on, the field parses decimals.
        field.isDecimal = true
        field.setValue("2.5")
        assertEquals(2.5, field.getValueDecimal(), 0.0)
    }

    @Test
    fun rectProgressBarMovesSmoothlyToItsTarget() {
        val bar = RectProgressBar(activity, attrs(R.attr.isSmooth to "true", R.attr.smoothDuration to "100"))
        bar.setProgressImmediate(0.2f)
        bar.progress = 0.8f
        // Setting progress starts easing from 0.2, and no time has passed yet.
        assertEquals(0.2f, bar.progressSmooth, 0.001f)
        // 300 ms is longer than the 100 ms duration, so the easing has finished.
        idle(300)
        assertEquals(0.8f, bar.progressSmooth, 0.001f)
        bar.isSmooth = false
        bar.progress = 0.4f
        // With isSmooth off, the new value applies at once.
        assertEquals(0.4f, bar.progressSmooth, 0.001f)
        // Set at once during an animation, the bar stays at the value set.
        bar.isSmooth = true
        bar.progress = 1f
        // The immediate set overrides the easing toward 1 that has just started.
        bar.setProgressImmediate(0.1f)
        idle(300)
        assertEquals(0.1f, bar.progressSmooth, 0.001f)
    }

    @Test
    fun spanTextMakesBracketsLinks() {
        val span = SpanTextView(activity, attrs(R.attr.spanLinks to "true"))
        val clicked = mutableListOf<Int>()
        span.onLinkClickAction = { clicked += it }
        span.spanText = "Read [terms] and [privacy"
        // The brackets are dropped from the shown text even when one is not closed. "[privacy"
        // without a "]" becomes plain text.
        assertEquals("Read terms and privacy", span.text.toString())
        span.spanText = "Read [terms] and [privacy]"
        val links = (span.text as Spanned).getSpans(0, span.text.length, ClickableSpan::class.java)
        // In "Read terms and privacy", terms spans 5 to 10 and privacy 15 to 22, end exclusive.
        assertEquals(listOf(5 to 10, 15 to 22), links.map { (span.text as Spanned).getSpanStart(it) to (span.text as Spanned).getSpanEnd(it) })
        // The callback gets the link's zero-based index in the text, so the second link reports 1.
        links[1].onClick(span)
        assertEquals(listOf(1), clicked)
    }

    @Test
    fun insetsPadOrSizeByTheSystemBars() {
        // The system bars take 50 px at the top and 30 px at the bottom.
        val insets: WindowInsets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), BarInsets.of(0, 50, 0, 30)).build().toWindowInsets()!!
        val constraint = InsetConstraint(activity, attrs(R.attr.ic_isTop to "true", R.attr.ic_isBottom to "true"))
        constraint.setPadding(5, 5, 5, 5)
        constraint.onApplyWindowInsets(insets)
        // The second pass gives the same padding, so the insets are added to the padding the view
        // had, not piled up: 5 + 50 and 5 + 30.
        constraint.onApplyWindowInsets(insets)
        assertEquals(listOf(5, 55, 5, 35), listOf(constraint.paddingLeft, constraint.paddingTop, constraint.paddingRight, constraint.paddingBottom))

        // With the bottom direction, the spacer's height becomes the bottom inset, 30, replacing
        // the 0 it had.
        val spacer = InsetSpacerView(activity, attrs(R.attr.isv_insetDirection to "bottom"))
        spacer.layoutParams = FrameLayout.LayoutParams(10, 0)
        spacer.onApplyWindowInsets(insets)
        assertEquals(30, spacer.layoutParams.height)
    }

    @Test
    fun observableDataAndListenersApplyChangesBetweenPasses() {
        val data = ObservableData(1, noRepeatValue = true)
        val seen = mutableListOf<Int>()
        // lastAndObserve delivers the current 1 at once. With noRepeatValue, set(1) is not
        // delivered again, and 3 comes after the observer is removed.
        val observer = data.lastAndObserve { seen += it }
        data.set(1)
        data.set(2)
        data.removeObserver(observer)
        data.set(3)
        assertEquals(listOf(1, 2), seen)
        // An observer that adds another and sets again within the pass.
        val nested = ObservableData(0)
        val nestedSeen = mutableListOf<Int>()
        // The observer added during the pass for 1 does not get 1, but it does get the 2 set
        // inside that same pass.
        nested.observe { if (it == 1) { nested.observe { value -> nestedSeen += value }; nested.set(2) } }
        nested.set(1)
        assertEquals(listOf(2), nestedSeen)

        val handler = ListenersHandler<() -> Unit>()
        val calls = mutableListOf<String>()
        lateinit var second: () -> Unit
        second = { calls += "second" }
        // The first pass calls only the listeners present when it started. The second pass calls
        // both. Adding the same second instance again leaves the count at 2.
        handler.addListener { calls += "first"; handler.addListener(second) }
        handler.forListeners { invoke() }
        handler.forListeners { invoke() }
        assertEquals(listOf("first", "first", "second"), calls)
        assertEquals(2, handler.listeners.size)
    }

    @Test
    fun activityHelpers() {
        // The activity helpers read SharedApp.appInterface, so it is set first.
        SharedApp.appInterface = TestAppInterface()
        assertNotNull(activity.fadeIn())
        val view = show(View(activity))
        view.setVisible(false)
        assertEquals(View.GONE, view.visibility)
        view.setVisibleOrInvisible(false)
        assertEquals(View.INVISIBLE, view.visibility)
        // animShow makes the view visible at once. animGone sets GONE only when its animation
        // ends, after the idle.
        view.animShow()
        assertEquals(View.VISIBLE, view.visibility)
        view.animGone()
        idle(500)
        assertEquals(View.GONE, view.visibility)

        // A light foreground means light icons, while a light-appearance bar has dark icons. So
        // false here expects isAppearanceLightStatusBars to be true, and true for the navigation
        // bar expects false.
        activity.window.setStatusBarLightFG(false)
        assertTrue(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars)
        activity.window.setNavBarLightFG(true)
        assertFalse(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars)

        val imm = activity.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(view, 0)
        activity.hideSoftKeyboard()
        // The second call runs with the keyboard already hidden.
        activity.hideSoftKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)

        var applied: WindowManager.LayoutParams? = null
        val callback = activity.window.callback
        // The wrapper records the attributes sent to the window and still passes them to the
        // activity's own callback.
        activity.window.callback = object : Window.Callback by callback {
            override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams) { applied = attrs; callback.onWindowAttributesChanged(attrs) }
        }
        activity.window.setFullscreen(true, shortEdges = true)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, applied?.layoutInDisplayCutoutMode)

        // "h" maps to sensor landscape and returns true. An unknown value returns false.
        assertTrue(activity.setOrientation("h"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertFalse(activity.setOrientation("nonsense"))
        // The dpToPx property and getDpToPx must give the same pixels.
        assertEquals(20.dpToPx, getDpToPx(20))
    }
}
