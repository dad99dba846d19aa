/*
 * Base fragment that hosts a paywall view and connects it to a PaywallViewModelBase. Parameters
 * are gathered in a Bundle before the view exists and handed to the view model in onCreateView;
 * when the content view is a PaywallViewBase, its events go to the view model and the view model's
 * state and data flows drive it. Visibility changes from onStart, onStop and onHiddenChanged all
 * go through onShow and onHide, which the isShowing flag keeps from acting twice in a row.
 */
package shared.onboardPaywall.ui.paywall.base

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

import shared.onboardPaywall.ui.paywall.Paywall
import shared.onboardPaywall.ui.paywall.PaywallEvent

abstract class PaywallFragmentBase : Fragment(), Paywall {
    var params: Bundle? = null
    private var paywallView: PaywallViewBase? = null
    var isShowing = false

    open abstract val viewModel: PaywallViewModelBase
    open abstract val content: (Context) -> View

    /**
     * Creates the Bundle on first use and returns this for chaining; parameters must be set before
     * onCreateView, which is where the view model reads them.
     */
    inline fun applyParams(block: Bundle.() -> Unit): PaywallFragmentBase {
        if (params == null) params = Bundle()
        params?.block()
        return this
    }

    override fun setPaywallType(type: String){
        if (params == null) params = Bundle()
        params?.putString("type", type)
    }

    override fun setPaywallSource(source: String){
        if (params == null) params = Bundle()
        params?.putString("source", source)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The activity is held weakly so the view model does not keep it alive.
        viewModel.activityWeak = WeakReference(activity)
        viewModel.applyParams(params)

        val composeView = content.invoke(requireContext())
        // Reset so content that is not a PaywallViewBase leaves no view from an earlier creation,
        // and onViewCreated then starts no collectors.
        paywallView = null

        if (composeView is PaywallViewBase){
            (composeView).apply {
               setEventHandler {
                   viewModel.handleEvent(it)
               }
                paywallView = this
            }
        }

        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forward the view model's state and data to the paywall view while it exists
        if (paywallView != null) {
            // Collected in the view's scope, so each collector ends with the view; takeWhile also
            // ends it on the first value after onDestroyView clears paywallView.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state
                    .takeWhile { paywallView != null }
                    .collect { state ->
                        paywallView?.updateByState(state)
                    }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.data
                    .takeWhile { paywallView != null }
                    .collect { data ->
                        if (data == null) {
                            paywallView?.invokeIsLoading(true)
                        } else {
                            paywallView?.invokeIsLoading(false)
                            paywallView?.updateData(data)
                        }
                    }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers fragments shown or hidden by transactions, which do not pass through onStart or
        // onStop.
        if (!hidden) onShow() else onHide()
    }

    override fun onStart() {
        super.onStart()
        if (!isHidden) onShow()
    }

    override fun onStop() {
        super.onStop()
        // A hidden fragment was already hidden through onHiddenChanged, so onHide is skipped here.
        if (!isHidden) onHide()
    }

    fun onShow() {
        if (!isShowing) {
            isShowing = true

            paywallView?.show()
            val value = viewModel.data.value
            // Showed is sent only if data has already loaded; when it is still null at this point,
            // no Showed event is sent from here.
            if (value != null) {
                viewModel.handleEvent(PaywallEvent.Showed(value))
            }
        }
    }

    fun onHide() {
        if (isShowing) {
            isShowing = false

            paywallView?.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release runs in both onDestroyView and onDestroy; clearing the field makes the second
        // call find null, so each view is released once.
        paywallView?.release()
        paywallView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        paywallView?.release()
        paywallView = null
    }
}
