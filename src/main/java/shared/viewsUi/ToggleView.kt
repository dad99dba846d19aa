/*
 * Builds a labeled on/off control from an inflated layout holding a clickable area, a text label
 * and a switch, with isChecked as the single source of truth. Taps on the clickable area and the
 * switch's own listener both write into isChecked. Its setter pushes the state back to the switch,
 * refreshes the label and calls onCheckChanged, and its equality check stops the echo. The label
 * shows either text or, while textStated is on, textStateOn or textStateOff for the current state.
 */
package shared.viewsUi

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.seldenex.shared.R
import kotlin.math.max

class ToggleView : FrameLayout {

    var text:String? = null
        set(value) {
            if (field == value) return
            field = value
            // While textStated is on, the label belongs to the state strings, so text is only
            // stored and is shown later when textStated is turned off.
            if (!textStated) {
                textView?.text = value?:""
            }
        }
    var textStated:Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (!value) {
                textView?.text = text?:""
            } else {
                updateTextView()
            }
        }
    private var textStateOn:String? = null

    private var textStateOff:String? = null

    private var textMaxLines:Int = 0

    private var clickableView: ClickableView? = null
    private var textView: TextView? = null
    private var switchView: SwitchCompat? = null

    var onCheckChanged:((value:Boolean)->Unit)? = null
    var isChecked:Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateTextView()
            updateView()
            // Fires only on a real change; during the XML constructor it is still null, so the
            // initial isChecked from attributes notifies no one.
            onCheckChanged?.invoke(field)
        }

    private fun setTextStateOn(value:String?) {
        if (textStateOn == value) return
        textStateOn = value
        if (textStated) updateTextView()
    }

    private fun setTextStateOff(value:String?) {
        if (textStateOff == value) return
        textStateOff = value
        if (textStated) updateTextView()
    }

    private fun setTextMaxLines(value:Int) {
        if (textMaxLines == value) return
        // The equality check uses the raw value but the stored one is clamped, so 0 or a negative
        // count becomes 1; setLines also fixes the label height to that many lines.
        textMaxLines = max(1, value)
        textView?.maxLines = textMaxLines
        textView?.setLines(textMaxLines)
    }

    fun setTextColor(color:Int) {
        textView?.setTextColor(color)
    }

    fun setTextStyle(style:Int) {
        try {
            textView?.setTextAppearance(context, style)
        } catch (e:Exception) {}
    }

    constructor(context:Context):super(context) {
        LayoutInflater.from(context).inflate(R.layout.toggle, this, true).apply {
            clickableView = findViewById<ClickableView>(R.id.clickable)
            textView = findViewById<TextView>(R.id.text)
            switchView = findViewById<SwitchCompat>(R.id.toggle)
        }
        // textMaxLines starts at 0, so this call passes the check and gives the label a single
        // fixed line; the XML read that follows uses 1 as its default.
        setTextMaxLines(1)

        init()
    }

    constructor(context:Context, attrs:AttributeSet):super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.toggle, this, true).apply {
            clickableView = findViewById<ClickableView>(R.id.clickable)
            textView = findViewById<TextView>(R.id.text)
            switchView = findViewById<SwitchCompat>(R.id.toggle)
        }
        setTextMaxLines(1)

        context.obtainStyledAttributes(attrs, R.styleable.ToggleView).apply {
            setTextMaxLines(getInt(R.styleable.ToggleView_textMaxLines, textMaxLines))
            setTextStateOn(getString(R.styleable.ToggleView_textStateOn))
            setTextStateOff(getString(R.styleable.ToggleView_textStateOff))
            // textStated is set before text so that, when it is on, assigning text only stores it
            // and the label keeps the state string.
            textStated = getBoolean(R.styleable.ToggleView_textStated, textStated)
            text = getString(R.styleable.ToggleView_text)
            isChecked = getBoolean(R.styleable.ToggleView_isChecked, isChecked)
            val tintAlpha = getInt(R.styleable.ToggleView_tintAlpha, 10)
            val tintColor = getColor(R.styleable.ToggleView_tintColor, Color.BLACK)
            val isRectTint = getBoolean(R.styleable.ToggleView_isRectTint, true)
            val rectTintRadius = getDimension(R.styleable.ToggleView_rectTintRadius, getDpToPx(100f))
            val isTintOverChildren = getBoolean(R.styleable.ToggleView_isTintOverChildren, false)

            clickableView?.tintAlpha = tintAlpha
            clickableView?.tintColor = tintColor
            clickableView?.isRectTint = isRectTint
            clickableView?.rectTintRadius = rectTintRadius
            clickableView?.isTintOverChildren = isTintOverChildren

            // The colour is applied before textStyle, so a style that defines its own text colour
            // replaces it.
            setTextColor(getColor(R.styleable.ToggleView_textColor, Color.BLACK))

            val textStyleRes = getResourceId(R.styleable.ToggleView_textStyle, -1)
            if (textStyleRes != -1) {
                setTextStyle(textStyleRes)
            }

            recycle()
        }

        init()
    }

    fun init() {
        clickableView?.setOnClickListener {
            isChecked = !isChecked
        }
        // The switch is seeded before its listener is attached, so this assignment does not call
        // back into the setter.
        switchView?.isChecked = isChecked
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            this.isChecked = isChecked
        }
        updateTextView()
    }

    fun updateTextView() {
        if (textStated) {
            if (isChecked) {
                textView?.text = textStateOn?:""
            } else {
                textView?.text = textStateOff?:""
            }
        }
    }

    fun updateView() {
        if (switchView == null || switchView?.isChecked != isChecked) switchView?.isChecked = isChecked
    }
}
