/*
 * Backs a paywall screen: it holds UI state and paywall data as StateFlows, forwards UI events to
 * OnboardsPaywalls and closes the screen after a successful purchase. applyParams stores the
 * launch Bundle and calls collectData, which reads type and source from it, resolves paywallId and
 * mirrors the repository's data flow into data. handleEvent turns display and selection events
 * into state changes and, on BuyPressed, combines the selected index, the current data and the
 * weakly held Activity into a Buy event. An Iap listener is registered at construction and removed
 * in onCleared.
 */
package shared.onboardPaywall.ui.paywall.base

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import shared.iap.Iap
import shared.iap.IapListener
import shared.onboardPaywall.OnboardsPaywalls
import shared.onboardPaywall.data.OnboardsDataRepo
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallsDataRepo
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.onboardPaywall.ui.paywall.PaywallState

open class PaywallViewModelBase : ViewModel() {

    /**
     * Once true, further collectData calls return at once, so only one collection coroutine is
     * started.
     */
    private var collecting: Boolean = false
    var paywallId: Int? = null
        private set
    var activityWeak: WeakReference<Activity?> = WeakReference(null)
    private var onboardsDataRepo: OnboardsDataRepo? = OnboardsPaywalls.onboardsDataRepo
    private var paywallsDataRepo: PaywallsDataRepo? = OnboardsPaywalls.paywallsDataRepo

    var paywallType: String = ""
        private set
    var paywallSource: String = ""
        private set

    private val _state: MutableStateFlow<PaywallState> = MutableStateFlow(PaywallState())

    val state: StateFlow<PaywallState> = _state.asStateFlow()

    private val _data: MutableStateFlow<PaywallData?> = MutableStateFlow(null)

    val data: StateFlow<PaywallData?> = _data.asStateFlow()

    private val iapListener = object : IapListener {
        // Only a successful non-restore purchase unregisters the listener and sends Close after
        // 500 ms; failures and restores leave it registered.
        override fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) {
            super.onIapPurchaseComplete(productId, isSuccess, isRestore)
            if (isSuccess && !isRestore) {
                Iap.inst().removeListener(this)
                viewModelScope.launch {
                    delay(500)
                    handleEvent(event = PaywallEvent.Close)
                }
            }
        }
    }

    init {
        Iap.inst().addListener(iapListener)
    }

    fun applyParams(params: Bundle?) {
        // A null Bundle is ignored only after one has been stored, so a first call with null still
        // reaches collectData.
        if (params == null && _state.value.other != null) return

        _state.update { it.copy(other = params) }

        collectData()
    }

    private fun collectData() {
        // Data collection starts only once there is a repository, so later applyParams calls update
        // state.other without re-reading type, source or paywallId.
        if (collecting) return
        paywallsDataRepo = paywallsDataRepo ?: OnboardsPaywalls.paywallsDataRepo
        collecting = paywallsDataRepo != null
        paywallsDataRepo?.let { repo ->
            paywallType = _state.value.other?.getString("type") ?: paywallType
            paywallSource = _state.value.other?.getString("source") ?: paywallSource
            paywallId = repo.getPaywallId(paywallType)

            // Keep the exposed paywall data in sync with the repository
            viewModelScope.launch {
                // If the repository returns no flow for this type, data stays null.
                repo.getPaywallDataFlow(paywallType)?.collect { _data.value = it }
            }
        }
    }

    open fun handleEvent(event: PaywallEvent) {

        // Every event is forwarded asynchronously before the local handling below.
        viewModelScope.launch {
            OnboardsPaywalls.handleEvent(event = event)
        }

        if (event is PaywallEvent.Showed) {
            if (_state.value.showed != true) {
                _state.update { it.copy(showed = true) }
            }
        } else if (event is PaywallEvent.ProductsShowed) {
            _state.update { it.copy(productsShowed = true) }
        } else if (event is PaywallEvent.SelectProduct) {
            _state.update { it.copy(selectedProduct = event.productId) }
        } else if (event is PaywallEvent.SubscriptionsLinkPressed) {
            val activity = activityWeak.get()
            if (activity != null) {
                Iap.showGooglePlaySubscriptions(activity)
            }
        } else if (event is PaywallEvent.BuyPressed) {
            val data = this.data.value
            val activity = activityWeak.get()
            if (activity == null) return
            // selectedProduct is used as a list index; with three products, an index of 3 gives
            // null and the purchase is skipped.
            val product = data?.products?.getOrNull(_state.value.selectedProduct) ?: return
            viewModelScope.launch {
                OnboardsPaywalls.handleEvent(event = PaywallEvent.Buy(paywallData = data, activity = activity, productData = product))
            }
        }

    }

    override fun onCleared() {
        // The data collection stops on its own because viewModelScope is cancelled when the
        // ViewModel is cleared.
        super.onCleared()
        onboardsDataRepo = null
        paywallsDataRepo = null
        activityWeak.clear()
        Iap.inst().removeListener(iapListener)
    }

}
