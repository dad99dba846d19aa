package shared.viewsUi

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shows its children while checked and hides them while not, fading and scaling them when asked
 * to animate.
 */
class CheckView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isChecked = true
        private set

    fun setCheck(isChecked: Boolean, isAnimate: Boolean) {
        this.isChecked = isChecked
        val target = if (isChecked) 1f else 0f
        for (i in 0 until childCount) getChildAt(i).apply {
            animate().cancel()
            if (isAnimate) animate().alpha(target).scaleX(0.5f + target / 2).scaleY(0.5f + target / 2).setDuration(200)
            else { alpha = target; scaleX = 1f; scaleY = 1f }
        }
    }
}
