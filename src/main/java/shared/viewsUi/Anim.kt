package shared.viewsUi

import android.view.View

/**
 * Makes the view visible, fading and scaling it in.
 */
fun View.animShow() {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        alpha = 0f
        scaleX = 0.95f
        scaleY = 0.95f
    }
    visibility = View.VISIBLE
    animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250)
}

/**
 * Fades the view out, then makes it gone.
 */
fun View.animGone() {
    animate().cancel()
    animate().alpha(0f).setDuration(250).withEndAction { visibility = View.GONE }
}
