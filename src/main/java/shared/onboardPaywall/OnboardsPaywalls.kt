/*
 * Central entry point for onboarding and paywall screens. It holds four optional repositories set
 * by init and opens ActivityOnboardPaywall with extras carrying isPaywallIntent, showAd, type and,
 * for paywalls, source. It relays onboard and paywall events to two shared flows through
 * handleEvent, and showPaywall consults DiscountPaywall before choosing the type it sends.
 */
package shared.onboardPaywall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import kotlinx.coroutines.flow.MutableSharedFlow

import shared.onboardPaywall._old.DiscountPaywall
import shared.onboardPaywall.data.OnboardsDataRepo
import shared.onboardPaywall.data.PaywallsDataRepo
import shared.onboardPaywall.ui.activity.ActivityOnboardPaywall
import shared.onboardPaywall.ui.onboard.OnboardEvent
import shared.onboardPaywall.ui.onboard.OnboardsFragmentsRepo
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.onboardPaywall.ui.paywall.PaywallsFragmentsRepo
import shared.viewsUi.fadeIn

object OnboardsPaywalls {

    /**
     * All four stay null until init is called; each init call replaces every one, so an omitted
     * argument clears that repository.
     */
    var onboardsDataRepo: OnboardsDataRepo? = null
    var paywallsDataRepo: PaywallsDataRepo? = null
    var onboardsFragmentsRepo: OnboardsFragmentsRepo? = null
    var paywallsFragmentsRepo: PaywallsFragmentsRepo? = null

    fun init(
        onboardsDataRepo: OnboardsDataRepo? = null,
        paywallsDataRepo: PaywallsDataRepo? = null,
        onboardsFragmentsRepo: OnboardsFragmentsRepo? = null,
        paywallsFragmentsRepo: PaywallsFragmentsRepo? = null
    ) {
        this.onboardsDataRepo = onboardsDataRepo
        this.paywallsDataRepo = paywallsDataRepo
        this.onboardsFragmentsRepo = onboardsFragmentsRepo
        this.paywallsFragmentsRepo = paywallsFragmentsRepo
    }

    /**
     * Created with no replay or buffer, so emit suspends until every current collector has the
     * event, and an event sent with no collector is lost.
     */
    val onboardEventsFlow = MutableSharedFlow<OnboardEvent>()
    val paywallEventsFlow = MutableSharedFlow<PaywallEvent>()

    fun showOnboard(context: Context, type: String = "onboard", showAd: Boolean = false) {
        val transitionAnimation = context.fadeIn()
        val bundle = Bundle()
        // Marks this launch as onboarding; showPaywall sets the same key to true.
        bundle.putBoolean("isPaywallIntent", false)
        bundle.putBoolean("showAd", showAd) // show ad on onboard
        bundle.putString("type", type)
        val intent = Intent(context, ActivityOnboardPaywall::class.java).also { it.putExtras(bundle) }
        context.startActivity(intent, transitionAnimation)
    }

    fun showPaywall(context: Context, type: String = "inside", source: String = "", showAd: Boolean = false) {
        // Runs before the activity check below, so a discount started here is already in place
        // when that check is made.
        if (type.contains("discount")) DiscountPaywall.startDiscount(context) //start discount time
        val discountActive = DiscountPaywall.isDiscountPaywallActive(context)
        val transitionAnimation = context.fadeIn()
        val bundle = Bundle()
        bundle.putBoolean("isPaywallIntent", true)
        bundle.putBoolean("showAd", showAd)
        // Only the default "inside" or an empty type is redirected: with an active discount
        // "inside" becomes "discount", while any other type, such as "settings", is passed on
        // unchanged.
        bundle.putString("type", if ((type == "inside" || type == "") && discountActive) "discount" else type )
        bundle.putString("source", source)
        val intent = Intent(context, ActivityOnboardPaywall::class.java).also { it.putExtras(bundle) }
        context.startActivity(intent, transitionAnimation)
    }

    suspend fun handleEvent(event: OnboardEvent) {
        onboardEventsFlow.emit(event)
    }

    suspend fun handleEvent(event: PaywallEvent) {
        paywallEventsFlow.emit(event)
    }

}
