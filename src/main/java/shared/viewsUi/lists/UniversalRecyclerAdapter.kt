/*
 * Drives a RecyclerView from two caller callbacks: one builds an item view, which is wrapped in a
 * UniversalViewHolder, and the other binds that holder to a position. The item count is a public
 * mutable field. If asked at construction, the adapter also keeps a list of bound holders, adding
 * each on bind and dropping it on recycle.
 */
package shared.viewsUi.lists

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class UniversalRecyclerAdapter(
    var itemsCount: Int,
    writeBindedHoldersList: Boolean = false,
    val applyLayoutParams: Boolean = true,
    val onCreateViewAction: (UniversalRecyclerAdapter, ViewGroup, viewType: Int) -> View,
    val onBindViewAction: (UniversalRecyclerAdapter, UniversalViewHolder, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null unless writeBindedHoldersList was true, so every tracking call below is a no-op
     * when tracking is off.
     */
    private var holdersList: MutableList<RecyclerView.ViewHolder>? = null

    /**
     * Gives an empty list when tracking is off, so callers never get null.
     */
    val bindedHolders get() = holdersList ?: listOf<RecyclerView.ViewHolder>()

    init {

        if (writeBindedHoldersList) holdersList = ArrayList()

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UniversalViewHolder {

        val view = onCreateViewAction(this, parent, viewType)
        if (applyLayoutParams) {
            // Replaces any layout params the callback set, giving each item full width and its
            // content's height.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return UniversalViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns UniversalViewHolder.
        onBindViewAction(this, holder as UniversalViewHolder, position)
        // A holder rebound in place is already listed.
        if (holdersList?.contains(holder) == false) holdersList?.add(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Keeps bindedHolders limited to holders not yet handed back for reuse.
        holdersList?.remove(holder)
    }

    override fun getItemCount(): Int {
        // After changing itemsCount, the caller must use RecyclerView's notify calls for the list
        // to pick up the new count.
        return itemsCount
    }

    class UniversalViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Starts at 0, and this adapter never reads or changes it.
         */
        var dataRequestId = 0

    }

}
