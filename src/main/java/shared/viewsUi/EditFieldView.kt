/*
 * An edit field that can be limited to integer or decimal input, optionally signed, through XML
 * attributes or setters, and that remembers the last text that parsed as a number. Each text
 * change is compared with prevText, and a real change runs the private onTextChanged. That method
 * parses the text by mode and calls onValueChangedAction only when the parsed value differs.
 * Losing focus, including through the keyboard's action key, calls onEditDoneAction.
 */
package shared.viewsUi

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.seldenex.shared.R

class EditFieldView : AppCompatEditText {
    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        prevText = text.toString()

        setOnFocusChangeListener { view, b ->
            if (!b) {
                onEditDoneAction?.invoke()
            }
        }

        // The action key clears focus, which fires the focus listener above and so
        // onEditDoneAction, then hides the keyboard; returning true consumes the action.
        setOnEditorActionListener { view, i, _ ->
            clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
            true
        }

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Setting the text to what it already was notifies nobody.
                if (s.toString() != prevText) {
                    onTextChanged()
                }

                prevText = s.toString()
            }

        })

        removeUnderline()

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.EditFieldView)

        isInt = array.getBoolean(R.styleable.EditFieldView_isInt, isInt)
        isDecimal = array.getBoolean(R.styleable.EditFieldView_isDecimal, isDecimal)
        isSigned = array.getBoolean(R.styleable.EditFieldView_isSigned, isSigned)

        array.recycle()

        prevText = text.toString()
    }

    fun updateFlags() {
        // isInt is checked first, so setting both isInt and isDecimal gives whole-number input.
        inputType = when {
            isInt -> if (isSigned) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER
            isDecimal -> if (isSigned) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    var isInt = false
        set(value) {
            field = value
            updateFlags()
        }

    var isDecimal = false
        set(value) {
            field = value
            updateFlags()
        }

    var isSigned = false
        set(value) {
            field = value
            updateFlags()
        }

    var onEditDoneAction: (() -> Unit)? = null
    var onValueChangedAction: (() -> Unit)? = null
    var prevText = ""

    fun removeUnderline() {
        setPadding(0, 0, 0, 0)
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setValueInt(value: Int) {
        // While focused, the text is cleared and then appended. This raises two text changes, and
        // the empty one parses to null in the numeric modes, so only the second can notify.
        if (!hasFocus()) {
            setText(value.toString())
        } else {
            setText("")
            append(value.toString())
        }
    }

    fun setValueDecimal(value: Double) {
        if (!hasFocus()) {
            setText(value.toString())
        } else {
            setText("")
            append(value.toString())
        }
    }

    fun setValue(value: String) {
        if (!hasFocus()) {
            setText(value)
        } else {
            setText("")
            append(value)
        }
    }

    fun getValue() = text.toString()

    /**
     * The last values that parsed; text that does not parse, such as an empty field, leaves them
     * unchanged.
     */
    private var validInt = 0
    private var validDecimal = 0.0

    private fun onTextChanged() {
        if (isInt) {
            val new = text?.toString()?.toIntOrNull()

            if (new != null && new != validInt) {
                validInt = new
                validDecimal = new.toDouble()
                onValueChangedAction?.invoke()
            }

        } else if (isDecimal) {
            val new = text?.toString()?.toDoubleOrNull()

            if (new != null && new != validDecimal) {
                validDecimal = new
                // toInt truncates toward zero, so 3.7 stores 3 as the integer value.
                validInt = new.toInt()
                onValueChangedAction?.invoke()
            }

        } else {
            onValueChangedAction?.invoke()
        }
    }

    fun getValueInt() = validInt
    fun getValueDecimal() = validDecimal
}
