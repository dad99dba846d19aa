/*
 * A LinearLayout of ISelectListItem rows with single or multiple selection. Rows come from a
 * comma-separated XML attribute, from setSimpleTextItems, or from setItems with a factory. Each
 * row's click sends its index to selectItem. In single mode selectedItem tracks the one checked
 * row. In multiple mode the state lives only in each row's checked flag and selectedItem stays -1.
 * onChangedAction fires after every selectItem and setSelectItem call.
 */
package shared.viewsUi.lists

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.seldenex.shared.R

class SelectListView : LinearLayout{

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.SelectListView)
        val simpleItems = a.getString(R.styleable.SelectListView_simpleTextItems)
        val selected = a.getInt(R.styleable.SelectListView_selectedItem, selectedItem)
        val multiple = a.getBoolean(R.styleable.SelectListView_isMultipleSelect, isMultipleSelect)
        val multipleItems = a.getString(R.styleable.SelectListView_multipleSelectedItems)
        textStyle = a.getResourceId(R.styleable.SelectListView_textStyle, -1)
        a.recycle()

        // The string is split on commas with no trimming, so "A, B" yields "A" and " B".
        simpleItems?.split(",")?.let{
            if (it.isNotEmpty()){
                setSimpleTextItems(it)
            }
        }

        // The mode is set after the rows exist and before the initial selection, so the attribute
        // values are applied under the right mode.
        isMultipleSelect = multiple

        if(!isMultipleSelect){
            // The attribute default comes from selectedItem's initial -1, which means nothing is
            // selected.
            if(selected != -1){
                selectItem(selected, false)
            }
        }else{
            multipleItems?.let{
                // Each listed index toggles its row: "0,2" checks rows 0 and 2, entries that are
                // not integers are skipped, and "1,1" leaves row 1 unchecked.
                for(item in it.split(",")){
                    item.toIntOrNull()?.let {
                        selectItem(it, false)
                    }
                }
            }
        }
    }

    constructor(context: Context, simpleTextItems: List<String>? = null): super(context){
        simpleTextItems?.let{
            setSimpleTextItems(it)
        }
    }

    fun setSimpleTextItems(simpleTextItems: List<String>){
        clearItems()
        for(item in simpleTextItems){
            val newView = SimpleTextSelectItemView(context, item)
            if(textStyle > -1) newView.setTextStyle(textStyle)
            // The index is taken before the add, so the click listener gets this row's position.
            val itemId = items.size
            items.add(newView)
            addView(newView)

            newView.setOnClickListener{
                selectItem(itemId)
            }
            newView.setTintAlpha(10)
            newView.setRectTint(true)
            newView.setTintOverChildren(false)
        }
    }
    fun setItems(count: Int, onAddItemAction: (Int)->ISelectListItem){
        clearItems()
        for(i in 0 until count){
            val newView = onAddItemAction(i)
            if(textStyle > -1) newView.setTextStyle(textStyle)
            items.add(newView)
            addView(newView as View)

            newView.setOnClickListener {
                selectItem(i)
            }
        }
    }

    /**
     * Removes only the views registered as items, resets the selection, and does not call
     * onChangedAction.
     */
    fun clearItems(){
        for(item in items){
            removeView(item as View)
        }
        items.clear()
        selectedItem = -1
    }

    var textStyle = -1
    var items = mutableListOf<ISelectListItem>()
    var selectedItem = -1
    var isMultipleSelect = false

    /**
     * In single mode, tapping the selected row again changes no checks but still fires
     * onChangedAction. An index outside items throws from items.get.
     */
    fun selectItem(itemId: Int, isAnimate: Boolean = true){
        if(!isMultipleSelect){
            if(selectedItem != itemId){
                if(selectedItem != -1) {
                    items.get(selectedItem).setCheck(false, isAnimate)
                }
                selectedItem = itemId
                items.get(itemId).setCheck(true, isAnimate)
            }
        }else{
            selectedItem = -1
            // Multiple mode toggles instead of setting, so a second tap unchecks the row.
            items.get(itemId).setCheck(!items.get(itemId).isChecked(), isAnimate)
        }

        onChangedAction?.invoke()
    }
    /**
     * Sets an explicit state rather than toggling. In single mode, deselecting a row that isn't
     * the selected one changes nothing, but the callback still fires.
     */
    fun setSelectItem(itemId: Int, isSelected: Boolean, isAnimate: Boolean = true){
        if(!isMultipleSelect){
            if(isSelected) {
                if (selectedItem != itemId) {
                    if (selectedItem != -1 && isSelected) {
                        items.get(selectedItem).setCheck(false, isAnimate)
                    }
                    selectedItem = itemId
                    items.get(itemId).setCheck(true, isAnimate)
                }
            }else {
                if (selectedItem == itemId) {
                    items.get(selectedItem).setCheck(false, isAnimate)
                    selectedItem = -1
                }
            }
        }else{
            selectedItem = -1
            items.get(itemId).setCheck(isSelected, isAnimate)
        }
        onChangedAction?.invoke()
    }

    /**
     * One flag per row in list order, for example [false, true, false] when only the middle row is
     * checked.
     */
    fun getSelectedItems(): List<Boolean>{
        return items.map{
            return@map it.isChecked()
        }
    }
    var onChangedAction: (()->Unit)? = null
}
