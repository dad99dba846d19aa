/*
 * Runs an activity that walks through onboarding, then a paywall, then possibly a discount
 * paywall, and keeps the current step in a StateFlow of ActivityOnboardPaywallState. onCreate
 * reads type, source and flags from the launching Intent once, decides whether onboarding is
 * skipped, and starts collecting the onboard and paywall event flows from OnboardsPaywalls. Those
 * events move the state forward through SkipOnboard, NextPaywall, Close and End, and they fire
 * analytics events when a screen is first shown or a purchase succeeds. getNeedOrientation and
 * isCanShowInCurrentState read the current state and look up data in the OnboardsPaywalls
 * repositories, so their answers follow whatever step the events have reached.
 */
package shared.onboardPaywall.ui.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import shared.SharedApp
import shared.consent.TermsConsentManager
import shared.iap.IapPurchasesRestorer
import shared.onboardPaywall.OnboardsPaywalls
import shared.onboardPaywall.data.OnboardData
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallProductData
import shared.onboardPaywall.ui.onboard.OnboardEvent
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.premium.Premium
import shared.utils.event

@SuppressLint("StaticFieldLeak")
class ActivityOnboardPaywallViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Written by every getNeedOrientation call that gets past the isEnded check, and returned
     * unchanged once the flow has ended.
     */
    var lastOrientation: String? = null

    private val _state = MutableStateFlow(ActivityOnboardPaywallState())
    val state: StateFlow<ActivityOnboardPaywallState> = _state

    /**
     * Makes onCreate run only once per ViewModel, so a recreated activity neither re-reads the
     * intent nor starts a second pair of collectors.
     */
    private var inited = false

    private var type = ""
    private var source = ""

    fun onCreate(intent: Intent) {
        if (inited) return
        inited = true

        // A missing extra keeps the current value, which on the first call is an empty string, or
        // false for showAd.
        type = intent.getStringExtra("type") ?: type
        source = intent.getStringExtra("source") ?: source
        showAd = intent.getBooleanExtra("showAd", showAd)

        val onboardsDataRepo = OnboardsPaywalls.onboardsDataRepo
        val onboardFrom = onboardsDataRepo?.getOnboardId(type)
        val onboardData = onboardsDataRepo?.getOnboardData(type, onboardFrom)
        // True only when the repository exists and returns data with skipOnboard set; a null
        // repository or null data leaves onboarding in place.
        val skipOnboard = onboardData != null && onboardData.skipOnboard

        val isPaywallIntent = intent.getBooleanExtra("isPaywallIntent", false)
        val isOnboardSkipped = isPaywallIntent || skipOnboard

        // isPaywallCurrent starts true when launched as a paywall or when onboarding is skipped;
        // isEnded and the discount flag keep the values the state already holds.
        _state.update {
            it.copy(
                type = type,
                source = source,
                isPaywallIntent = isPaywallIntent,
                isPaywallCurrent = isOnboardSkipped
            )
        }

        // Both collectors run in viewModelScope and stop when the ViewModel is cleared; each one
        // feeds a handler that updates _state.
        viewModelScope.launch {
            OnboardsPaywalls.onboardEventsFlow.asSharedFlow().collect { handleOnboardEvent(it) }
        }

        viewModelScope.launch {
            OnboardsPaywalls.paywallEventsFlow.asSharedFlow().collect { handlePaywallEvent(it) }
        }
    }

    fun getNeedOrientation(): String? {
        val onboardsDataRepo = OnboardsPaywalls.onboardsDataRepo
        val paywallsDataRepo = OnboardsPaywalls.paywallsDataRepo

        // Once the flow has ended, the previous orientation is kept so the screen does not rotate
        // while finishing.
        if (state.value.isEnded) return lastOrientation

        // The discount flag is checked first because the discount step also has isPaywallCurrent
        // set. Its data is looked up under type + "_discount", so type "onboard" uses
        // "onboard_discount".
        val needOrientation =
            if (state.value.isPaywallDiscountInOnboardCurrent) {
                val paywallDiscountInOnboardFrom = paywallsDataRepo?.getPaywallId(type + "_discount")
                val paywallDiscountInOnboardData = paywallsDataRepo?.getPaywallData(type + "_discount", paywallDiscountInOnboardFrom)
                paywallDiscountInOnboardData?.orientation
            } else if (state.value.isPaywallCurrent) {
                val paywallFrom = paywallsDataRepo?.getPaywallId(type)
                val paywallData = paywallsDataRepo?.getPaywallData(type, paywallFrom)
                paywallData?.orientation
            } else {
                val onboardFrom = onboardsDataRepo?.getOnboardId(type)
                val onboardData = onboardsDataRepo?.getOnboardData(type, onboardFrom)
                onboardData?.orientation
            }

        lastOrientation = needOrientation

        return needOrientation
    }

    // Проверяем может ли быть вообще что-то показано
    fun isCanShowInCurrentState(): Boolean {
        val onboardsDataRepo = OnboardsPaywalls.onboardsDataRepo
        val paywallsDataRepo = OnboardsPaywalls.paywallsDataRepo

        // Nothing can be shown until both repositories are set.
        if (onboardsDataRepo == null || paywallsDataRepo == null) return false

        val currentState = state.value

        // isOnboard depends only on how the activity was launched, so it stays true after the
        // onboarding hands over to a paywall, and onboard data is still fetched to judge paywalls
        // shown inside onboarding.
        val isOnboard = !currentState.isPaywallIntent
        val isPaywall = currentState.isPaywallCurrent && !currentState.isPaywallDiscountInOnboardCurrent
        val isPaywallDiscountInOnboard = currentState.isPaywallCurrent && currentState.isPaywallDiscountInOnboardCurrent

        if (SharedApp.appInterface.isDebug()) {
            Log.e("OnboardsPaywalls", "---  isOnboard " + isOnboard)
            Log.e("OnboardsPaywalls", "---  isPaywall " + isPaywall)
            Log.e("OnboardsPaywalls", "---  isPaywallDiscountInOnboard " + isPaywallDiscountInOnboard)
        }

        // Only the active step gets an id; the other steps pass null into the data lookups below.
        val onboardId = if (isOnboard) onboardsDataRepo.getOnboardId(currentState.type) else null
        val paywallId = if (isPaywall) paywallsDataRepo.getPaywallId(currentState.type) else null
        val paywallDiscountInOnboardId = if (isPaywallDiscountInOnboard) paywallsDataRepo.getPaywallId(currentState.type + "_discount") else null

        if (SharedApp.appInterface.isDebug()) {
            Log.e("OnboardsPaywalls", "---  onboardId " + onboardId)
            Log.e("OnboardsPaywalls", "---  paywallId " + paywallId)
            Log.e("OnboardsPaywalls", "---  paywallDiscountInOnboardId " + paywallDiscountInOnboardId)
        }

        val onboardData = onboardsDataRepo.getOnboardData(currentState.type, onboardId)
        val paywallData = paywallsDataRepo.getPaywallData(currentState.type, paywallId)
        val paywallDiscountInOnboardData = paywallsDataRepo.getPaywallData(currentState.type + "_discount", paywallDiscountInOnboardId)

        if (SharedApp.appInterface.isDebug()) {
            Log.e("OnboardsPaywalls", "---  onboardData " + onboardData)
            Log.e("OnboardsPaywalls", "---  paywallData " + paywallData)
            Log.e("OnboardsPaywalls", "---  paywallDiscountInOnboardData " + paywallDiscountInOnboardData)
        }

        // The onboarding itself counts only while neither paywall step is current, which means
        // isPaywallCurrent is false.
        val onboardCanShow = isOnboard && !isPaywall && !isPaywallDiscountInOnboard && onboardsDataRepo.isOnboardCanShow(onboardData)

        // Inside onboarding, the regular paywall is judged together with the onboard data. When
        // launched directly as a paywall, only its own data is checked. The discount paywall is
        // always judged together with the onboard data.
        val paywallCanShow =
            if (isOnboard) {
                isPaywall && paywallsDataRepo.isPaywallCanShowInOnboard(paywallData, onboardData)
            } else {
                isPaywall && paywallsDataRepo.isPaywallCanShow(paywallData)
            }

        val paywallDiscownCameInOnboardShow = isPaywallDiscountInOnboard && paywallsDataRepo.isPaywallCanShowInOnboard(paywallDiscountInOnboardData, onboardData)

        if (SharedApp.appInterface.isDebug()) {
            Log.e("OnboardsPaywalls", "---  onboardCanShow " + onboardCanShow)
            Log.e("OnboardsPaywalls", "---  paywallCanShow " + paywallCanShow)
            Log.e("OnboardsPaywalls", "---  paywallDiscountInOnboardCanShow " + paywallDiscownCameInOnboardShow)
        }

        // Example: paywall intent with isPaywallCurrent true and no discount gives isOnboard false
        // and isPaywall true, so the result equals isPaywallCanShow(paywallData).
        val canShow = onboardCanShow || paywallCanShow || paywallDiscownCameInOnboardShow

        return canShow
    }

    /**
     * These flags make each "shown" analytics event fire at most once per ViewModel.
     */
    private var isOnboardFirstShowed = false
    var isPaywallFirstShowed = false
    private var isDiscountPaywallFirstShowed = false

    private fun onOnboardFirstShowed(onboardData: OnboardData) {
        val type = onboardData.type
        val id = onboardData.id

        // Only the event name is sent.
        event(
            "onboard_shown",
        )
    }

    private fun onPaywallFirstShowed(paywallData: PaywallData) {
        val type = paywallData.type
        val id = paywallData.id

        event(
            "paywall_shown",
        )

        // The order matters: a type containing "onboard_discount" also contains "onboard", so it
        // must be matched first. Type "onboard_discount" logs discount_paywall_shown, "onboard"
        // logs onb_paywall_shown, and a null type falls through to inside_paywall_shown.
        if (type?.contains("onboard_discount") == true) {
            event(
                "discount_paywall_shown",
            )
        } else if (type?.contains("second") == true) {
            event(
                "second_paywall_shown",
            )
        } else if (type?.contains("block") == true) {
            event(
                "block_paywall_shown",
            )
        } else if (type?.contains("save") == true) {
            event(
                "saving_paywall_shown",
            )
        } else if (type?.contains("onboard") == true) {
            event(
                "onb_paywall_shown",
            )
        } else {
            event(
                "inside_paywall_shown",
            )
        }
    }

    /**
     * Read from the "showAd" intent extra in onCreate.
     */
    var showAd = false
    var endPaywallCalled = false
    var nextActivityCalled = false

    fun onProductPurchased(paywallData: PaywallData, productData: PaywallProductData, extra: String? = null) {
        // A null type becomes "inside" and reaches the last branch. The branches use the same
        // order as onPaywallFirstShowed.
        val type = paywallData.type ?: "inside"

        if (type.contains("onboard_discount")) {
            event(
                "discount_paywall_purchase",
                Pair("sub_id", productData.sku)
            )
        } else if (type.contains("second")) {
            event(
                "second_paywall_purchase",
            )
        } else if (type.contains("block")) {
            // block_function is built only when the paywall has a source.
            event(
                "block_paywall_purchase",
                Pair("sub_id", productData.sku),
                paywallData.source?.let { Pair("block_function", it) }
            )
        } else if (type.contains("save")) {
            event(
                "saving_paywall_purchase",
                Pair("sub_id", productData.sku),
            )
        } else if (type.contains("onboard")) {
            event(
                "onb_paywall_purchase",
                Pair("sub_id", productData.sku),
            )
        } else {
            event(
                "inside_paywall_purchase",
                Pair("sub_id", productData.sku),
            )
        }
    }

    private fun handleOnboardEvent(event: OnboardEvent) {
        if (SharedApp.appInterface.isDebug()) Log.e("ActivityOnboardPaywall", "onboard event " + event)

        if (event is OnboardEvent.Consent) {
            TermsConsentManager.consentTerms(app)
        } else if (event is OnboardEvent.Showed) {
            if (!isOnboardFirstShowed) {
                isOnboardFirstShowed = true
                onOnboardFirstShowed(event.onboardData)
            }
        } else if (event is OnboardEvent.SkipOnboard) {
            // Switches to the regular paywall and leaves the discount flag as it is.
            _state.update {
                it.copy(
                    isPaywallCurrent = true,
                )
            }
        } else if (event is OnboardEvent.NextPaywall) {
            // Advances only for a non-premium user who is not yet on the discount paywall.
            // Onboarding or the discount-only state moves to the regular paywall. The regular
            // paywall moves to the discount paywall. Anything else, including any premium user,
            // ends the flow.
            if (!Premium.isPremium && (!state.value.isPaywallCurrent || !state.value.isPaywallDiscountInOnboardCurrent)) {
                _state.update {
                    if (it.isPaywallCurrent && !it.isPaywallDiscountInOnboardCurrent) {
                        it.copy(
                            isPaywallCurrent = true,
                            isPaywallDiscountInOnboardCurrent = true,
                        )
                    } else {
                        it.copy(
                            isPaywallCurrent = true,
                            isPaywallDiscountInOnboardCurrent = false,
                        )
                    }
                }
            } else {
                // Ending goes through the End branch, so isEnded is set in one place.
                handleOnboardEvent(OnboardEvent.End)
            }
        } else if (event is OnboardEvent.End) {
            _state.update {
                it.copy(
                    isEnded = true,
                )
            }
        }
    }

    /**
     * True once either the regular or the discount paywall has reported Showed.
     */
    fun isPaywallShowed(): Boolean {
        return isPaywallFirstShowed || isDiscountPaywallFirstShowed
    }

    private fun handlePaywallEvent(event: PaywallEvent) {
        if (SharedApp.appInterface.isDebug()) Log.e("ActivityOnboardPaywall", "paywall event " + event)

        if (event is PaywallEvent.Showed) {
            val paywallType = event.paywallData.type
            // Discount paywalls use their own flag, so the discount paywall still logs its first
            // show after the regular one has been logged.
            if (paywallType?.contains("discount") == true) {
                if (!isDiscountPaywallFirstShowed) {
                    isDiscountPaywallFirstShowed = true
                    onPaywallFirstShowed(event.paywallData)
                }
            } else if (!isPaywallFirstShowed) {
                isPaywallFirstShowed = true
                onPaywallFirstShowed(event.paywallData)
            }
        } else if (event is PaywallEvent.Close) {
            // A paywall opened directly ends the flow when it closes. Inside onboarding, closing
            // goes to NextPaywall: the regular paywall leads to the discount paywall, and closing
            // the discount paywall ends the flow.
            if (state.value.isPaywallIntent) {
                _state.update {
                    it.copy(
                        isEnded = true,
                    )
                }
            } else {
                handleOnboardEvent(OnboardEvent.NextPaywall)
            }
        } else if (event is PaywallEvent.Buy) {
            // Nothing happens when purchaseAction is null. The purchase is logged only for a new,
            // successful purchase, not for one already owned.
            event.productData.purchaseAction?.invoke(event.activity, event.extra) { isSuccess, isAlreadyPurchased ->
                if (isSuccess && !isAlreadyPurchased) {
                    onProductPurchased(event.paywallData, event.productData, event.extra)
                }
            }
        } else if (event is PaywallEvent.Restore) {
            // This local value shadows the app property, so the toast below names the property
            // through the ViewModel instance.
            val app = app.applicationContext

            // The callback gets the restored purchases, and the toast shows how many there are.
            IapPurchasesRestorer.tryRestorePurchases(app, true, true, true, true) {
                Toast.makeText(this@ActivityOnboardPaywallViewModel.app.applicationContext, "restored " + it.size + " purchases", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
