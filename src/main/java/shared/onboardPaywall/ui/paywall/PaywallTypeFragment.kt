/*
 * Hosts one paywall variant as a child fragment and picks it from the view model's paywall id for
 * the current type. On view creation it asks the view model to load the type, shows the current
 * id, then collects later ids. The child is swapped only when the id changes. The child comes from
 * the injected provider, or is reused through its "type|id" tag, and gets type and source when it
 * implements Paywall. Show and hide events lead to onShow, which sends a close event if no child
 * exists 300 ms later.
 */
package shared.onboardPaywall.ui.paywall

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import com.seldenex.shared.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import shared.SharedApp
import shared.onboardPaywall.OnboardsPaywalls

class PaywallTypeFragment: Fragment() {
    var type: String = "inside"
    var source: String = ""
    val viewModel: PaywallTypeViewModel by viewModels()
    /**
     * Starts at -1 rather than null, so a first id of null still differs and runs recreateFragment
     * with a null id.
     */
    private var paywallId: Int? = -1
    var paywallVariantFragment: Fragment? = null
    /**
     * If this is null when an id arrives, no child is built and skipIfNull later closes the
     * paywall.
     */
    var paywallFragmentsProvider: ((paywallType: String, paywallId: Int?) -> Fragment?)? = null

    init {
        if(SharedApp.appInterface.isDebug()) {
            Handler(Looper.getMainLooper()).post {
                Log.e("PaywallTypeFragment", "init | type $type source $source")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_container, container, false)

        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.tryLoadForType(type)
        tryRecreateFragment(viewModel.paywallId.value)

        lifecycleScope.launch(Dispatchers.Main) {
            // Every new id shows its paywall; tryRecreateFragment skips the one already shown.
            viewModel.paywallId.collect(paywallIdCollector@{ pId:Int? ->
                tryRecreateFragment(pId)
            })
        }
    }

    fun tryRecreateFragment(paywallId: Int?) {
        try {
            if(this.paywallId == paywallId) return

            // The id is stored before recreating, so if recreateFragment throws, the same id is
            // not tried again.
            this.paywallId = paywallId
            recreateFragment()
        } catch (e: Exception) {
        }
    }

    fun recreateFragment() {
        // For example, type "inside" and id 5 give "inside|5", and a null id gives "inside|null".
        val tag = type + "|" + paywallId
        // Flushes earlier commits so the tag lookup can find a child added by a previous replace.
        childFragmentManager.executePendingTransactions()
        paywallVariantFragment = childFragmentManager.findFragmentByTag(tag)
        if(paywallVariantFragment == null) {
            paywallVariantFragment = paywallFragmentsProvider?.invoke(type, paywallId)
            (paywallVariantFragment as? Paywall)?.let {
                it.setPaywallType(type)
                it.setPaywallSource(source)
            }
        }

        paywallVariantFragment?.apply {
            enterTransition = Fade(Fade.IN)

            this@PaywallTypeFragment.childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, this, tag)
                .commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if(!hidden) {
            onShow()
        } else {
            onHide()
        }
    }

    override fun onStart() {
        super.onStart()

        if(!isHidden) {
            onShow()
        }
    }

    override fun onStop() {
        super.onStop()

        if(!isHidden) {
            onHide()
        }
    }

    /**
     * Keeps onShow and onHide paired, so a start right after a show from onHiddenChanged does not
     * run onShow twice.
     */
    private var isShowing: Boolean = false
    fun onShow() {
        if(isShowing) return
        isShowing= true

        skipIfNull()
    }

    fun onHide() {
        if(!isShowing) return
        isShowing= false
    }

    override fun onDestroy() {
        super.onDestroy()

        paywallFragmentsProvider = null
    }

    var skipped: Boolean = false
        private set

    fun skipIfNull() {
        if(skipped) return

        lifecycleScope.launch {
            // The wait lets an id that arrives shortly after showing still build a child before
            // the null check.
            delay(300)
            if(paywallVariantFragment == null) {
                skipped = true
                OnboardsPaywalls.handleEvent(PaywallEvent.Close)
            }
        }
    }
}
