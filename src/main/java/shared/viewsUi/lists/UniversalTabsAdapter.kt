/*
 * Supplies ViewPager2 with a fixed number of fragments, each built on demand by the caller's
 * callback for its position.
 */
package shared.viewsUi.lists

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class UniversalTabsAdapter(
    var activity: FragmentActivity,
    private val itemsCount: Int,
    val onFragmentCreateAction: (position: Int) -> Fragment
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        // FragmentStateAdapter may ask for the same position again later, so the callback should
        // return a new Fragment each time.
        return  onFragmentCreateAction(position)
    }

    override fun getItemCount(): Int {
        // Fixed at construction, so the page count cannot change later.
        return itemsCount
    }

}
