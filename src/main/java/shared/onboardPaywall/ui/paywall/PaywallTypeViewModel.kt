/*
 * Tracks which paywall id the repository assigns to a paywall type and exposes it as a StateFlow
 * until products for that id are shown or the view model is cleared. Three coroutines share the
 * loadStarted flag: one watches the shared paywall event flow and stops loading on a matching
 * ProductsShowed event, one polls the repository every two seconds, and one logs an analytics
 * event after 300 ms depending on whether loading is still running.
 */
package shared.onboardPaywall.ui.paywall

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import shared.onboardPaywall.OnboardsPaywalls
import shared.remoteconfig.RemoteConfig
import shared.utils.event

class PaywallTypeViewModel(app: Application) : AndroidViewModel(app) {
    private var loadStarted: Boolean = false
    private val _paywallId = MutableStateFlow<Int?>(null)
    val paywallId: StateFlow<Int?> = _paywallId.asStateFlow()

    fun tryLoadForType(type: String) {
        // Starts only when no load is running and the repository is set; calls during a load are
        // ignored, and after stopLoad a new call starts over.
        if (!loadStarted && OnboardsPaywalls.paywallsDataRepo != null) {
            loadStarted = true
            _paywallId.value = OnboardsPaywalls.paywallsDataRepo?.getPaywallId(type)
            viewModelScope.launch {
                OnboardsPaywalls.paywallEventsFlow
                    .takeWhile {
                        // takeWhile checks the flag only when an event arrives, so the collector
                        // ends on the first event after stopLoad.
                        loadStarted
                    }
                    .collect {
                        if (it is PaywallEvent.ProductsShowed && it.paywallData?.type == type) {
                            // Matching the current id means an event for an id the poll has since
                            // replaced does not stop loading.
                            if (it.paywallData.id == _paywallId.value) {
                                stopLoad()
                            }
                        }
                    }
            }
            viewModelScope.launch {
                // Poll the repository until the shown paywall matches or loading stops
                while (loadStarted && isActive) {
                    val paywallId = OnboardsPaywalls.paywallsDataRepo?.getPaywallId(type)
                    if (_paywallId.value != paywallId) {
                        _paywallId.value = paywallId
                    }
                    // The flag is checked only between delays, so polling can last up to two
                    // seconds after stopLoad.
                    delay(2000)
                }
            }
            viewModelScope.launch(Dispatchers.Main) {
                delay(300);

                // If nothing stopped loading within 300 ms a spinner is reported; otherwise
                // default pricing is reported only when remote config was not fetched.
                if(loadStarted){
                    event("paywall_spinner_shown")
                } else{
                    if(!RemoteConfig.isFetchedSuccess){
                        event("default_price_shown");
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopLoad()
    }

    fun stopLoad(){
        loadStarted = false
    }

}
