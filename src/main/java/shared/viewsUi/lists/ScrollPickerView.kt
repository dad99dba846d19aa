/*
 * Horizontal value picker built on a RecyclerView with a LinearSnapHelper. Items come as a count
 * plus a callback that builds either a label or a whole View for each position. The selection
 * changes in two ways: selectItem clamps an index and scrolls to it, and when a scroll comes to
 * rest the snapped child's position becomes selectedItem and onItemSelectAction fires.
 * setupPickerScroll runs after layout through posted callbacks and again after each setItems call,
 * so the centering padding and the snap listener match the current adapter.
 */
package shared.viewsUi.lists

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.seldenex.shared.R

class ScrollPickerView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {

    var itemsCount: Int = 0
        set(value){
            field = value
            // Keeps the selection in range when the count shrinks: 7 with a new count of 5 becomes
            // 4; a count of 0 gives -1.
            if(selectedItem >= value) selectedItem = value-1
        }

    var valuePicker: RecyclerView? = null
    var onItemSelectAction: ((Int)->Unit)? = null

    init{
        inflate(context, R.layout.scroll_picker, this)
        valuePicker = findViewById(R.id.valuePicker)

        valuePicker?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setupPickerScroll()
    }

    fun setItems(itemsCount: Int, onCreateItemAction: (Int)->String){
        valuePicker?.adapter = TextItemAdapter(this, itemsCount, onCreateItemAction)
        this.itemsCount = itemsCount
        // Selection is reset before setupPickerScroll because its posted work scrolls to whatever
        // selectedItem holds at that point.
        selectItem(0, false)
        setupPickerScroll()
    }

    fun setItemsCustomView(itemsCount: Int, onCreateItemAction: (Int)->View){
        valuePicker?.adapter = ItemAdapter(itemsCount, onCreateItemAction)
        this.itemsCount = itemsCount
        selectItem(0, false)
        setupPickerScroll()
    }

    var selectedItem = 0
    /**
     * Clamps before scrolling: with 5 items, 9 becomes 4 and -3 becomes 0, and an empty picker
     * sets -1 without scrolling. onItemSelectAction is not called here; it fires only once the
     * scroll ends on a snapped child.
     */
    fun selectItem(itemId: Int, isSmooth: Boolean = true){
        if(itemsCount == 0){
            selectedItem = -1
        }else {
            selectedItem = itemId
            if (itemId >= itemsCount) {
                selectedItem = itemsCount - 1
            }
            if (selectedItem < 0) {
                selectedItem = 0
            }
            valuePicker?.stopScroll()
            // A non-smooth request jumps straight to the position, and the smooth scroll that
            // follows then has little distance left to cover.
            if (!isSmooth) {
                valuePicker?.scrollToPosition(selectedItem)
            }
            valuePicker?.smoothScrollToPosition(selectedItem)
        }
    }

    /**
     * One snap helper is reused across setup calls.
     */
    var snapHelper = LinearSnapHelper()

    var selectedItemPrev = 0
    fun setupPickerScroll(){
        // Posted so the RecyclerView has a measured width. Half-width padding on both sides lets
        // the first and last items reach the center of the picker.
        valuePicker?.post{
            valuePicker?.setPadding(valuePicker!!.width/2, 0, valuePicker!!.width/2, 0)
            valuePicker?.stopScroll()
            // A second post lets the new padding take effect before snapping and scrolling resume.
            valuePicker?.post {
                // Detaching first is needed because clearOnScrollListeners also removes the snap
                // helper's own scroll listener. Attaching to the same RecyclerView again without
                // detaching returns early and would leave snapping without that listener.
                snapHelper.attachToRecyclerView(null)
                valuePicker?.clearOnScrollListeners()
                valuePicker?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Acting only on idle skips the in-between positions passed during a
                        // fling.
                        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val child = snapHelper.findSnapView(recyclerView.layoutManager)
                            if (child != null) {
                                val position: Int = recyclerView.layoutManager!!.getPosition(child!!)
                                // The previous selection is kept in selectedItemPrev before being
                                // replaced.
                                selectedItemPrev = selectedItem
                                selectedItem = position
                                onItemSelectAction?.invoke(position)
                            }
                        }
                    }
                })
                snapHelper.attachToRecyclerView(valuePicker)
                valuePicker?.stopScroll()
                // Brings the stored selection back to center after the padding change and the
                // reattach.
                valuePicker?.smoothScrollToPosition(selectedItem)
            }
        }
    }

    private class TextItemAdapter(val scrollPickerView: ScrollPickerView,
                                  val itemsCount: Int,
                                  val onCreateItemAction: (Int)->String): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var card: View = itemView.findViewById(R.id.card)
            var valueTextView: TextView = itemView.findViewById(R.id.valueText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflateView = LayoutInflater.from(parent.context)
                .inflate(R.layout.scroll_picker_item, parent, false)
            return MyViewHolder(inflateView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as MyViewHolder

            holder.valueTextView.text = onCreateItemAction(position)
            // A tap selects through the parent with a smooth scroll, so the selection callback
            // comes once that scroll settles.
            holder.card.setOnClickListener {
                scrollPickerView.selectItem(position)
            }
        }

        override fun getItemCount(): Int {
            return itemsCount
        }
    }

    /**
     * Wraps each caller-built view in a fresh FrameLayout holder. Binding empties the holder
     * before adding the new view; the callback has to return a view with no parent, since addView
     * rejects a view that already has one.
     */
    private class ItemAdapter(val itemsCount: Int,
                              val onCreateItemAction: (Int)->View): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        public class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var viewGroup: ViewGroup

            init {
                viewGroup = itemView as ViewGroup
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val frameLayout = FrameLayout(parent.context)
            return MyViewHolder(frameLayout)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as MyViewHolder

            val customView = onCreateItemAction(position)
            holder.viewGroup.removeAllViews()
            customView?.let{
                holder.viewGroup.addView(it)
            }
        }

        override fun getItemCount(): Int {
            return itemsCount
        }
    }
}
