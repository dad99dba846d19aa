/*
 * A text row for SelectListView that stores its own checked flag and mirrors each change onto an
 * inflated CheckView. setCheck runs the interface's own setCheck before updating the CheckView
 * with the same value.
 */
package shared.viewsUi.lists

import android.content.Context
import android.widget.TextView
import com.seldenex.shared.R
import shared.viewsUi.CheckView
import shared.viewsUi.ClickableView

class SimpleTextSelectItemView(context: Context, text: String) : ClickableView(context), ISelectListItem {

    val itemText: TextView
    val check: CheckView

    init{
        inflate(context, R.layout.simple_text_select_item, this)
        check = findViewById(R.id.check)
        itemText = findViewById(R.id.itemText)
        itemText.text = text
        // The checked flag is still false here, so the CheckView starts unchecked without
        // animation.
        check.setCheck(isChecked(), false)
    }

    override fun setCheck(isChecked: Boolean, isAnimate: Boolean) {
        super<ISelectListItem>.setCheck(isChecked, isAnimate)
        check.setCheck(isChecked, isAnimate)
    }

    override fun setTextStyle(style: Int) {
        super<ISelectListItem>.setTextStyle(style)
        // Any exception from applying the style is caught and ignored, and the text keeps its
        // current appearance.
        try {
            itemText.setTextAppearance(context, style)
        }catch (e: Exception){

        }
    }

    private var isChecked = false
    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
    }
}
