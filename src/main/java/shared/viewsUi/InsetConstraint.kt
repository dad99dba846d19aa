/*
 * A ConstraintLayout whose window-inset handling is set from XML. init reads seven side flags,
 * each false unless given, and an inset method number, default 0, into its Insets object. Every
 * inset dispatch is handed to that object together with this view, and whatever it returns goes
 * back to the dispatcher.
 */
package shared.viewsUi

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldenex.shared.R

/**
 * A ConstraintLayout that pads itself (or sets its margins) by the window insets its attributes
 * name, through Insets.
 */
class InsetConstraint(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    val insets = Insets()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.InsetConstraint).apply {
            insets.isLeft = getBoolean(R.styleable.InsetConstraint_ic_isLeft, false)
            insets.isRight = getBoolean(R.styleable.InsetConstraint_ic_isRight, false)
            insets.isTop = getBoolean(R.styleable.InsetConstraint_ic_isTop, false)
            insets.isBottom = getBoolean(R.styleable.InsetConstraint_ic_isBottom, false)
            insets.isTopIme = getBoolean(R.styleable.InsetConstraint_ic_isTopIme, false)
            insets.isBottomIme = getBoolean(R.styleable.InsetConstraint_ic_isBottomIme, false)
            insets.emulateTop = getBoolean(R.styleable.InsetConstraint_ic_emulateTop, false)
            insets.insetMethod = getInt(R.styleable.InsetConstraint_ic_insetMethod, 0)
            // The TypedArray goes back to the pool once all reads are done, so it must not be read
            // after this line.
            recycle()
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? =
        this.insets.onApplyWindowInsets(insets, this)
}
