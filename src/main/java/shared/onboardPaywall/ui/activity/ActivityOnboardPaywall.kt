/*
 * Runs an onboarding or paywall flow in a single activity, showing one of three tagged fragments
 * ("onboard", "onboardPaywall", "discountPaywall") chosen from the view model's state. onCreate
 * passes the intent to the view model and leaves at once when the state cannot be shown. Otherwise
 * it renders the current state and then collects every later state through updateViewState.
 * Rendering sets the orientation, looks up existing fragments by tag, preloads a hidden paywall,
 * and swaps the content in one immediate transaction. Leaving goes through nextActivity or
 * endPaywall, each guarded by a view-model flag so it runs once, and optionally after an ad.
 */
package shared.onboardPaywall.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.seldenex.shared.R
import com.seldenex.shared.databinding.ActivityOnboardPaywallBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.SharedApp
import shared.ads.Ads
import shared.consent.UmpConsent
import shared.onboardPaywall.OnboardsPaywalls
import shared.onboardPaywall.ui.onboard.OnboardEvent
import shared.onboardPaywall.ui.onboard.OnboardTypeFragment
import shared.onboardPaywall.ui.paywall.PaywallTypeFragment
import shared.viewsUi.edgetoedge.ActivityEdgeToEdge
import shared.viewsUi.setNavBarLightFG
import shared.viewsUi.setOrientationAndRunAfterRecreate
import shared.viewsUi.setStatusBarLightFG

class ActivityOnboardPaywall : ActivityEdgeToEdge() {

    private val viewModel by viewModels<ActivityOnboardPaywallViewModel>()

    lateinit var binding: ActivityOnboardPaywallBinding
    var isPaywallIntent = false

    /**
     * The fragments receive these providers and call them with a type and an index; this one
     * ignores the type.
     */
    private val onboardFragmentsProvider: (type: String, index: Int?) -> Fragment? =
        { type: String, index -> OnboardsPaywalls.onboardsFragmentsRepo?.getOnboardFragment(index) }

    /**
     * The discount fragment gets its type with "_discount" appended, so it always takes the
     * discount branch here; the plain paywall takes it only if its own type contains "discount".
     */
    private val paywallFragmentsProvider: (type: String, index: Int?) -> Fragment? =
        { type: String, index ->
            if (type.contains("discount"))
                OnboardsPaywalls.paywallsFragmentsRepo?.getPaywallDiscountFragment(index)
            else
                OnboardsPaywalls.paywallsFragmentsRepo?.getPaywallFragment(index)
        }

    /**
     * These are cached references that updateViewState refreshes by tag lookup on each render, so
     * they point at the live fragments even after the activity is recreated.
     */
    private var onboardFragment: OnboardTypeFragment? = null
    private var onboardPaywallFragment: PaywallTypeFragment? = null
    private var discountPaywallFragment: PaywallTypeFragment? = null

    /**
     * These hold the last rendered flags and start as null, so the first state never matches them
     * and is always drawn.
     */
    var isPaywallCurrent: Boolean? = null
    var isPaywallDiscountInOnboardCurrent: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SharedApp.session.addHolder(this)
        Ads.pauseAppReturnAdsWhileActivityLife(this)

        setNavBarLightFG(false)
        setStatusBarLightFG(false)

        Log.e("ActivityOnboardPaywall", "onCreate")

        viewModel.onCreate(intent)

        val canShowInCurrentState = viewModel.isCanShowInCurrentState()
        Log.e(
            "ActivityOnboardPaywall",
            "isCanShowInCurrentState $canShowInCurrentState"
        )
        // On this early return, binding stays uninitialized and the state is never collected; the
        // leaving methods do not touch binding.
        if (!canShowInCurrentState) {
            if (viewModel.state.value.isPaywallIntent) endPaywall()
            else nextActivity()

            return
        }
        // This is copied into a field because setContentFragment reads it to decide whether to
        // animate.
        isPaywallIntent = viewModel.state.value.isPaywallIntent

        if (SharedApp.appInterface.isDebug())
            Log.e("ActivityOnboardPaywall", "isPaywallIntent $isPaywallIntent")

        binding = ActivityOnboardPaywallBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The first screen is drawn at once; if the collector receives the same value again, the
        // flag check in updateViewState skips it.
        updateViewState(viewModel.state.value)

        lifecycleScope.launch {
            // Every state is rendered; an ended one leaves the screen: a paywall closes, an
            // onboarding goes on to the main screen.
            viewModel.state.collect { newState ->
                updateViewState(newState)
                if (newState.isEnded) {
                    if (newState.isPaywallIntent) endPaywall() else nextActivity()
                }
            }
        }

        // The ads adapter starts only from the consent callback.
        UmpConsent(this).tryConsent {
            Ads.beginAdapter(this)
        }
    }


    fun updateViewState(newState: ActivityOnboardPaywallState) {

        if (isDestroyed || isFinishing) return

        // Only a change in which screen is current causes work; a new state that differs only in
        // source or type is ignored here.
        if (
            (isPaywallCurrent == newState.isPaywallCurrent) &&
            (isPaywallDiscountInOnboardCurrent == newState.isPaywallDiscountInOnboardCurrent)
        ) return

        isPaywallCurrent = newState.isPaywallCurrent
        isPaywallDiscountInOnboardCurrent = newState.isPaywallDiscountInOnboardCurrent

        // The End event is launched in viewModelScope rather than lifecycleScope, so it is not
        // cancelled if this activity is destroyed.
        if (!viewModel.isCanShowInCurrentState()) {
            viewModel.viewModelScope.launch {
                OnboardsPaywalls.handleEvent(OnboardEvent.End)
            }
            return
        }

        if (newState.isEnded) return
        if (viewModel.nextActivityCalled) return
        if (viewModel.endPaywallCalled) return

        // The orientation defaults to "h" when the view model gives none. The block may run after
        // a recreate, which is why the fragments are looked up again by tag.
        this@ActivityOnboardPaywall.setOrientationAndRunAfterRecreate(viewModel.getNeedOrientation() ?: "h") {
            // Flushing pending commits first lets findFragmentByTag see fragments added just
            // before.
            supportFragmentManager.executePendingTransactions()

            onboardFragment = supportFragmentManager.findFragmentByTag("onboard") as? OnboardTypeFragment
            onboardPaywallFragment = supportFragmentManager.findFragmentByTag("onboardPaywall") as? PaywallTypeFragment
            discountPaywallFragment = supportFragmentManager.findFragmentByTag("discountPaywall") as? PaywallTypeFragment

            tryPreloadPaywallFragment()

            val contentFragment: Fragment
            val contentFragmentTag: String

            // The screen is chosen like this: isPaywallCurrent false gives onboard; true with no
            // discount gives onboardPaywall; both true give discountPaywall.
            if (!newState.isPaywallCurrent) {
                contentFragmentTag = "onboard"

                // An existing fragment is reused and only has its fields updated, so its own state
                // is kept.
                onboardFragment = (onboardFragment ?: OnboardTypeFragment())
                contentFragment = onboardFragment!!.apply {
                    this.type = newState.type
                    this.source = newState.source

                    this.onboardFragmentsProvider = this@ActivityOnboardPaywall.onboardFragmentsProvider
                }
            } else if (!newState.isPaywallDiscountInOnboardCurrent) {
                contentFragmentTag = "onboardPaywall"

                onboardPaywallFragment = (onboardPaywallFragment
                    ?: PaywallTypeFragment())
                contentFragment = onboardPaywallFragment!!.apply {
                    this.type = newState.type
                    this.source = newState.source

                    this.paywallFragmentsProvider = this@ActivityOnboardPaywall.paywallFragmentsProvider
                }
            } else {
                contentFragmentTag = "discountPaywall"

                discountPaywallFragment = (discountPaywallFragment
                    ?: PaywallTypeFragment())
                contentFragment = discountPaywallFragment!!.apply {
                    this.type = newState.type + "_discount"
                    this.source = newState.source

                    this.paywallFragmentsProvider = this@ActivityOnboardPaywall.paywallFragmentsProvider
                }
            }

            setContentFragment(contentFragment, contentFragmentTag)
        }
    }

    // Adds the paywall hidden in advance so it is ready when it has to be shown
    fun tryPreloadPaywallFragment() {
        // Preloading is skipped while the discount paywall is current, because showing it removes
        // every other fragment.
        if (isPaywallCurrent == true && isPaywallDiscountInOnboardCurrent == true) {
            return
        }

        // This fragment is non-null when it was found by tag or already preloaded, so it is added
        // only once.
        if (onboardPaywallFragment != null) {
            return
        }

        onboardPaywallFragment = PaywallTypeFragment().apply {
            this.type = this@ActivityOnboardPaywall.viewModel.state.value.type
            this.source = this@ActivityOnboardPaywall.viewModel.state.value.source

            this.paywallFragmentsProvider = this@ActivityOnboardPaywall.paywallFragmentsProvider
        }

        // commitNow puts the fragment into the manager's list at once, so the contains check in
        // setContentFragment finds it and does not add it again.
        supportFragmentManager.beginTransaction().add(
            R.id.viewsParent,
            onboardPaywallFragment!!,
            "onboardPaywall"
        ).hide(onboardPaywallFragment!!).commitNowAllowingStateLoss()
    }

    fun setContentFragment(fragment: Fragment, tag: String? = null) {
        if (isDestroyed || isFinishing) return

        // Queued transactions finish first, so supportFragmentManager.fragments reflects every
        // earlier add before hiding or removing.
        supportFragmentManager.executePendingTransactions()

        supportFragmentManager.beginTransaction().apply {

            // A launch straight into a paywall switches without the slide animation.
            if (!isPaywallIntent) {
                setCustomAnimations(
                    R.animator.fragment_slide_alpha_show,
                    R.animator.fragment_slide_alpha_hide
                )
            }

            // The discount paywall replaces all other fragments instead of hiding them
            supportFragmentManager.fragments.forEach {
                if (it != fragment) {
                    if (tag == "discountPaywall")
                        remove(it)
                    else
                        hide(it)
                }
            }

            // Only a fragment not yet attached is added; one that was hidden or preloaded is
            // simply shown again.
            if (!supportFragmentManager.fragments.contains(fragment)) add(
                R.id.viewsParent,
                fragment,
                tag
            )

            show(fragment)
        }.commitNowAllowingStateLoss()
    }

    /**
     * The flag is set before any ad starts, so a second call from the state collector while the ad
     * is playing returns early.
     */
    fun nextActivity() {
        if (viewModel.nextActivityCalled) return

        if (isDestroyed || isFinishing) return
        viewModel.nextActivityCalled = true

        // The removal is launched as a coroutine, so it runs after this method returns rather than
        // immediately.
        removeFragments()

        // With showAd set, the move to the main screen waits for the ad callback.
        if (viewModel.showAd) {
            Ads.tryShowRepeatable(this, true) {
                nextActivityNext(this)
            }
        } else {
            nextActivityNext(this)
        }
    }

    fun endPaywall() {
        Log.e("ActivityOnboardPaywall", "endPaywall")
        if (viewModel.endPaywallCalled) return

        if (isDestroyed || isFinishing) return
        viewModel.endPaywallCalled = true

        // The ad is shown only if a paywall was actually displayed; otherwise the fragments are
        // left in place and the activity simply finishes.
        if (viewModel.showAd && viewModel.isPaywallShowed()) {
            removeFragments()

            Ads.tryShowRepeatable(this, true) {
                finish()
            }
        } else {
            finish()
        }
    }

    fun removeFragments() {
        // All fragments are removed in one transaction on the main dispatcher, and null entries in
        // the list are skipped.
        lifecycleScope.launch(Dispatchers.Main) {
            supportFragmentManager.beginTransaction().apply {
                supportFragmentManager.fragments.forEach {
                    if (it != null)
                        remove(it)
                }
            }.commitNowAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This undoes the addHolder call in onCreate.
        SharedApp.session.removeHolder(this)
    }

    companion object {
        private fun nextActivityNext(activityOnboardPaywall: ActivityOnboardPaywall) {
            // Only onboarding types set "isDone". commit() writes synchronously, so the flag is
            // saved before the main activity opens.
            if (activityOnboardPaywall.viewModel.state.value.type.contains("onboard")) {
                activityOnboardPaywall.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit()
                    .putBoolean("isDone", true).commit()
            }

            SharedApp.appInterface.showMainActivity(activityOnboardPaywall)
            // finishAffinity also closes the activities below this one in its task, so pressing
            // back does not return to this flow.
            activityOnboardPaywall.finishAffinity()
        }
    }
}
