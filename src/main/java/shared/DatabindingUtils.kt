/*
 * Binding adapters let layout expressions set a view's font, tint, background, image, visibility
 * and span colour, each passing the bound value to one view call; the two android:background
 * adapters are picked by whether the value is a resource id or a Drawable.
 */
package shared

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import shared.viewsUi.SpanTextView
import shared.viewsUi.setVisible

// ================================= Binding =================================

@BindingAdapter("android:fontFamily")
fun TextView.fontFamily(res: Int) {
    try {
        // Resource fonts can only be loaded from API 26 on; older devices keep their current
        // typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = context.resources.getFont(res)
        }
    } catch (e: Exception) {
        // A missing or invalid font resource is only logged, so the typeface stays as it was.
        e.printStackTrace()
    }
}

@BindingAdapter("tint")
fun ImageView._setImageTint(color: Int) {
    setColorFilter(color)
}

@BindingAdapter("android:background")
fun View._setBackgroundRes(res: Int) {
    setBackgroundResource(res)
}

@BindingAdapter("android:background")
fun View._setBackgroundDrawable(drawable: Drawable) {
    setBackground(drawable)
}

@BindingAdapter("android:src")
fun ImageView._setImageRes(res: Int) {
    setImageResource(res)
}

@BindingAdapter("android:visibility")
fun ImageView._setVisible(visible: Boolean) {
    setVisible(visible)
}

@BindingAdapter("spanColor")
fun SpanTextView._setSpanColor(color: Int) {
    spanColor = color
    updateSpans()
}
