/*
 * Hosts one onboarding variant fragment in a container layout. The variant is chosen by type and
 * by the onboard id that an activity-scoped view model publishes. On view creation it asks the
 * view model to load the type, shows the current id at once, and then follows id changes until it
 * is detached or skipped. Each change replaces the child, reusing one found under the "type|id"
 * tag or building one through onboardFragmentsProvider. Each time the fragment becomes visible, it
 * checks after a delay whether a variant exists and otherwise sends SkipOnboard.
 */
package shared.onboardPaywall.ui.onboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade

import com.seldenex.shared.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

import shared.onboardPaywall.OnboardsPaywalls

class OnboardTypeFragment : Fragment() {
    val viewModel: OnboardTypeViewModel by activityViewModels()
    var onboardVariantFragment: Fragment? = null
    var type: String = "onboard"
    var source: String = ""
    /**
     * Starts at -1, so the first id that differs from it (null included) triggers a replacement.
     */
    var onboardId: Int? = -1
    var isShowing = false

    var onboardFragmentsProvider: ((type: String, onboardId: Int?) -> Fragment?)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadForType(type)
        tryRecreateFragment(viewModel.onboardId.value)
        lifecycleScope.launch(Dispatchers.Main) {
            // The condition is checked as each id arrives, so collection ends at the first
            // emission after detachment or a skip.
            viewModel.onboardId.takeWhile { isAdded && !skipped }.collect {
                tryRecreateFragment(it)
            }
        }
    }

    fun tryRecreateFragment(newOnboardId: Int?) {
        try {
            // The field is updated before recreateFragment because the tag is built from it.
            if (this.onboardId != newOnboardId) {
                this.onboardId = newOnboardId
                recreateFragment()
            }
        } catch (_: Exception) {
        }
    }

    fun recreateFragment() {
        // For example, type "onboard" with id 3 gives "onboard|3", and a null id gives
        // "onboard|null".
        val fragmentTag = "$type|$onboardId"
        // Flushes pending commits so that a fragment added just before can be found by its tag.
        childFragmentManager.executePendingTransactions()
        onboardVariantFragment = childFragmentManager.findFragmentByTag(
            fragmentTag
        )
        if (onboardVariantFragment == null) {
            val fragment = onboardFragmentsProvider?.invoke(type, onboardId)
            (fragment as? Onboard)?.setOnboardType(type)
            onboardVariantFragment = fragment
        }
        if (onboardVariantFragment != null) {
            onboardVariantFragment?.enterTransition = Fade(Fade.IN)
            // The fragment is replaced even when found by tag, so the container always holds the
            // fragment for the current id.
            childFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer, onboardVariantFragment!!, fragmentTag
            ).commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onShow()
        } else {
            onHide()
        }
    }

    /**
     * onStart and onStop act only when not hidden, because onHiddenChanged covers visibility
     * changes while started.
     */
    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            onShow()
        }
    }

    override fun onStop() {
        super.onStop()
        if (!isHidden) {
            onHide()
        }
    }

    fun onShow() {
        // The guard lets a start and an unhide in the same visible period schedule only one skip
        // check.
        if (!isShowing) {
            isShowing = true
            skipIfNull()
        }
    }

    var skipped = false
        private set

    fun skipIfNull() {
        if (skipped) return
        // Skips the onboarding when no variant fragment appeared after a short delay
        lifecycleScope.launch {
            delay(300)
            if (onboardVariantFragment == null) {
                // Once set, this flag stays true, which stops later checks and ends the onboardId
                // collector.
                skipped = true
                OnboardsPaywalls.handleEvent(OnboardEvent.SkipOnboard)
            }
        }
    }

    fun onHide() {
        if (isShowing) {
            isShowing = false
        }
    }
}
