/*
 * Adds system-bar and keyboard insets to a view as extra padding or margin on the sides chosen by
 * the flags, on top of the view's own padding and margins. The owning view passes its
 * onApplyWindowInsets calls here along with itself. The first call records the view's starting
 * padding and margins, and every later call computes from those, so repeated inset passes replace
 * rather than stack.
 */
package shared.viewsUi

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat

class Insets {
    var isLeft = false
    var isRight = false
    var isTop = false
    var isBottom = false
    var isTopIme = false
    var isBottomIme = false
    var emulateTop = false
    // 0 applies insets as padding, anything else as margin
    var insetMethod = 0

    var initialPaddingLeft = 0
    var initialPaddingTop = 0
    var initialPaddingRight = 0
    var initialPaddingBottom = 0
    var initialMarginLeft = 0
    var initialMarginTop = 0
    var initialMarginRight = 0
    var initialMarginBottom = 0

    var isInitialStateRecorded = false

    fun onApplyWindowInsets(insets: WindowInsets?, view: View): WindowInsets? {
        // Record the initial state only once
        if (!isInitialStateRecorded) {
            initialPaddingLeft = view.paddingLeft
            initialPaddingTop = view.paddingTop
            initialPaddingRight = view.paddingRight
            initialPaddingBottom = view.paddingBottom
            // Views whose layout params carry no margins get a base margin of 0.
            initialMarginLeft = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            initialMarginTop = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            initialMarginRight = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            initialMarginBottom = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            isInitialStateRecorded = true
        }

        // With null insets nothing is changed and the view keeps its current spacing.
        insets?.let {
            val systemBars = WindowInsetsCompat.toWindowInsetsCompat(it).getInsets(WindowInsetsCompat.Type.systemBars())
            // The keyboard inset is read only when a keyboard flag is set.
            val ime = if (isTopIme || isBottomIme) WindowInsetsCompat.toWindowInsetsCompat(it).getInsets(WindowInsetsCompat.Type.ime()) else null

            // emulateTop adds getDpToPx(20) on its own or on top of the status-bar inset; for
            // example, with an initial top padding of 8 and a 24 top bar, isTop alone gives 32.
            val paddingTop = (if (emulateTop) getDpToPx(20) else 0) + if (isTop) systemBars.top else 0
            val paddingBottom = if (isBottom) systemBars.bottom else 0
            val paddingLeft = if (isLeft) systemBars.left else 0
            val paddingRight = if (isRight) systemBars.right else 0

            val imeTopInset = ime?.top ?: 0
            val imeBottomInset = ime?.bottom ?: 0

            // The keyboard inset at the bottom already covers the nav bar, so the larger of the two
            // is taken there. For example, a 48 nav bar and a 300 keyboard give 300.
            val finalPaddingTop = paddingTop + if (isTopIme) imeTopInset else 0
            val finalPaddingBottom = if (isBottomIme) maxOf(paddingBottom, imeBottomInset) else paddingBottom

            if (insetMethod == 0) {
                view.setPadding(
                    initialPaddingLeft + paddingLeft,
                    initialPaddingTop + finalPaddingTop,
                    initialPaddingRight + paddingRight,
                    initialPaddingBottom + finalPaddingBottom
                )
            } else {
                view.trySetMargin(
                    initialMarginLeft + paddingLeft,
                    initialMarginTop + finalPaddingTop,
                    initialMarginRight + paddingRight,
                    initialMarginBottom + finalPaddingBottom
                )
            }
        }
        return insets
    }
}
