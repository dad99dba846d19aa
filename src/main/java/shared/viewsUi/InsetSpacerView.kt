/*
 * A spacer whose height (top or bottom) or width (right or left) is set to the matching system-bar
 * inset, or to getDpToPx(20) when emulation is on, so layouts can reserve room under the bars.
 * Direction and emulation are read from XML attributes in the constructor and cannot be changed
 * afterwards.
 */
package shared.viewsUi

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.seldenex.shared.R

class InsetSpacerView : FrameLayout {
    // 0 = top, 1 = bottom, 2 = right, 3 = left
    var insetDirection = -1
        private set
    var emulateInsets = false
        private set
    private var onAttached = false

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.InsetSpacerView)
        insetDirection = array.getInteger(R.styleable.InsetSpacerView_isv_insetDirection, insetDirection)
        emulateInsets = array.getBoolean(R.styleable.InsetSpacerView_isv_emulateInsets, emulateInsets)
        array.recycle()
    }

    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        setInsetSize(getInsetSize(insets))
        // Insets are returned unconsumed, so other views still receive them.
        return insets
    }

    private fun getInsetSize(insets: WindowInsets?): Int {
        if (emulateInsets) {
            return getDpToPx(20)
        }
        return if (insets == null ) 0 else WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars()).let {
            when (insetDirection) {
                0 -> it.top
                1 -> it.bottom
                2 -> it.right
                3 -> it.left
                else -> 0
            }
        }
    }

    private fun setInsetSize(size: Int) {
        // Top and bottom spacers size their height, the others their width
        val isVertical = insetDirection == 0 || insetDirection == 1

        val layoutParams = layoutParams

        if (isVertical) {
            layoutParams.height = size
        } else {
            layoutParams.width = size
        }

        setLayoutParams(layoutParams)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttached = true
        requestApplyInsets()
        // Inset requests are repeated one, two and three seconds after attaching; the flag stops
        // them once the view is detached.
        postDelayed({ if (onAttached) requestApplyInsets() }, 1000)
        postDelayed({ if (onAttached) requestApplyInsets() }, 2000)
        postDelayed({ if (onAttached) requestApplyInsets() }, 3000)
    }

    override fun onDetachedFromWindow() {
        onAttached = false
        super.onDetachedFromWindow()
    }
}
