/*
 * Hosts an onboard screen: builds the view from content, routes an OnboardViewBase view's events
 * to the view model, and pushes the view model's state and data into that view. Params set through
 * setOnboardType or applyParams reach the view model in onCreateView, so they take effect only if
 * they are set before the view is created. Both start/stop and hidden changes call onShow and
 * onHide, and the isShowing flag keeps either from running twice in a row.
 */
package shared.onboardPaywall.ui.onboard.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import shared.onboardPaywall.ui.onboard.Onboard
import shared.onboardPaywall.ui.onboard.OnboardEvent

abstract class OnboardFragmentBase : Fragment(), Onboard {

    override fun setOnboardType(onboardType: String) {
        if (params == null) params = Bundle()
        params?.putString("type", onboardType)
    }

    private var onboardView: OnboardViewBase? = null
    /**
     * Creates the bundle on first use and returns this so that calls can be chained.
     */
    fun applyParams(block: Bundle.() -> Unit): OnboardFragmentBase {
        if (params == null) params = Bundle()
        params?.apply(block)
        return this
    }
    var params: Bundle? = null

    abstract val content: (Context) -> View
    abstract val viewModel: OnboardViewModelBase
    var isShowing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The activity is held weakly so that the view model, which can outlive this view, does
        // not keep it alive; it is used for privacy and terms clicks.
        viewModel.activityWeak = WeakReference(activity)
        viewModel.applyParams(params)
        val view = content(requireContext())
        // Cleared first so that content which is not an OnboardViewBase leaves no view from an
        // earlier creation attached.
        onboardView = null
        (view as? OnboardViewBase)?.let { v ->
            v.setEventHandler { event -> viewModel.handleEvent(event) }
            onboardView = v
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collectors start only for OnboardViewBase content, in the view's scope, so they end with
        // the view; takeWhile also ends each one after onDestroyView clears onboardView.
        onboardView?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state
                    .takeWhile { onboardView != null }
                    .collect { state -> onboardView?.setState(state) }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.data
                    .takeWhile { onboardView != null }
                    .collect { data -> data?.let { onboardView?.setData(it) } }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onShow() else onHide()
    }

    override fun onStart() {
        super.onStart()
        // Hidden fragments are shown through onHiddenChanged instead, so start and stop act only
        // while the fragment is not hidden.
        if (!isHidden) onShow()
    }
    override fun onStop() {
        super.onStop()
        if (!isHidden) onHide()
    }

    fun onShow() {
        if (!isShowing) {
            isShowing = true
            onboardView?.show()
            // Showed is sent only if data has already arrived; data that arrives later does not
            // trigger it from here.
            viewModel.data.value?.let { data -> viewModel.handleEvent(OnboardEvent.Showed(data)) }
        }
    }
    fun onHide() {
        if (isShowing) {
            isShowing = false
            onboardView?.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onboardView?.release()
        onboardView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        onboardView?.release()
        onboardView = null
    }
}
