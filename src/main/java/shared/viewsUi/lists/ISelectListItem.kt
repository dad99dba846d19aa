package shared.viewsUi.lists

import android.view.View

/**
 * An item of SelectListView; the list keeps its checked state through these.
 */
interface ISelectListItem {
    fun isChecked(): Boolean
    fun setChecked(isChecked: Boolean)
    fun setCheck(isChecked: Boolean, isAnimate: Boolean) {
        setChecked(isChecked)
    }

    fun setTextStyle(style: Int) {}
    fun setOnClickListener(l: View.OnClickListener?)
}
