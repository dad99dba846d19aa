/*
 * Drives the splash decision flow and survives activity recreation, holding the activity only
 * through a weak reference. The chain runs onCreate, then startUmp for consent, then
 * onUmpComplete, Ads.beginAdapter and onAdsBegan. From there it goes either to startOnboard or to
 * a splash ad in onSplashAdLoaded, with the startToNextTimer timer as a fallback. Each path ends
 * in toNext, which routes to onboarding or the main screen. Each async step returns early once
 * cancelled or a completion flag is set, and cancels the flow if the activity is gone, finishing
 * or in the background.
 */
package shared.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ViewModel
import shared.SharedApp
import shared.ads.Ads
import shared.ads.AdsAdapter
import shared.consent.PrivacyStatus
import shared.consent.UmpConsent
import shared.onboardPaywall.OnboardsPaywalls
import shared.premium.Premium
import shared.utils.event
import java.lang.ref.WeakReference

class ActivitySplashViewModel : ViewModel() {

    /**
     * This is replaced on each onCreate, and being weak it lets a destroyed activity be garbage
     * collected.
     */
    var activityWeak: WeakReference<ActivitySplash> = WeakReference(null)
    val handler = Handler(Looper.getMainLooper())
    var isStarted = false
    var isToNextStarted = false
    var isToNextComplete = false
    var showSystemSplash = true
    var isLogoHided = false
    var toNextTimerEnabled = true
    var cancelled = false
    private var initialIntent: Intent? = null
    var newIntent: Intent? = null
    var adShowed = false
    var appOpenShowed = false
    var isOnb = false
    var isOnbShowed = false
    var isSecondPaywall: Boolean = false

    /**
     * Fallback navigation that fires after splashMs unless cancelToNextTimer has disabled or
     * removed it.
     */
    var toNextTimerRunnable = Runnable {
        if (!toNextTimerEnabled) return@Runnable
        toNext()
    }


    fun onCreate(activitySplash: ActivitySplash) {

        // Once cancelled, a recreated activity starts nothing, because the flow never restarts
        // within this ViewModel.
        if (cancelled) return

        activityWeak = WeakReference(activitySplash)
        if (isToNextStarted || isToNextComplete) return
        // isStarted stops a recreated activity, for example after rotation, from starting consent
        // and ads a second time.
        if (isStarted) return
        isStarted = true

        if (initialIntent == null) initialIntent = activitySplash.intent


        // Onboarding is pending unless the "onboarding" preferences hold isDone=true, and in that
        // case consent always runs. Otherwise, a banned currency or premium status goes straight
        // to the main screen.
        isOnb = !activitySplash.getSharedPreferences("onboarding", Context.MODE_PRIVATE)
            .getBoolean("isDone", false)
        if (isOnb) {
            startUmp()
        } else {
            if (SharedApp.appInterface.isBannedCurrency()) toMain()
            else if (!Premium.isPremium) startUmp()
            else toMain()
        }
    }

    private fun startUmp() {

        if (cancelled || isToNextStarted || isToNextComplete) return

        val activity = activityWeak.get()
        if (activity == null) {
            cancel();return
        }

        // On skip, clearing showSystemSplash releases the system splash's keep-on-screen
        // condition, and the custom logo animation takes over.
        UmpConsent(activity).tryConsent(
            delayToSkipDialogMs = SharedApp.appParams.umpSkipMs,
            onSkip = {
                showSystemSplash = false
                if (activityWeak.get() == null) cancel();
                activityWeak.get()?.startOldSplashAnim()
            },
            onUmpWasLate = { event("UMP_was_late") },
            onComplete = { status ->
                onUmpComplete(
                    status
                )
            },
        )



    }

    private fun onUmpComplete(status: PrivacyStatus) {

        if (cancelled || isToNextStarted || isToNextComplete) return

        val activity = activityWeak.get()
        if (activity == null) {
            cancel();return
        }
        // This guard repeats in every callback, so a finishing or backgrounded activity aborts the
        // flow instead of navigating.
        if (activity.isDestroyed || activity.isFinishing || !activity.isForeground) {
            cancel();return
        }

        if (SharedApp.appInterface.isDebug()) Log.e(
            "Splash",
            "UMP complete! status ${status}"
        )

        // Analytics collection follows the ad consent, given or refused.
        val fb = SharedApp.appInterface.getFirebaseAnalytics()
        fb?.setAnalyticsCollectionEnabled(status.canRequestAds)

        // Without ad consent, ads are never initialised and navigation happens at once.
        if (!status.canRequestAds) {
            toNext();return
        }

        activity.startOldSplashAnim()
        // The timer is armed before ad setup, so a slow adapter still ends in toNext after
        // splashMs.
        startToNextTimer()

        Ads.beginAdapter(activity) { adapter, success -> onAdsBegan(adapter, success) }


    }

    private fun onAdsBegan(adsAdapter: AdsAdapter, isSuccess: Boolean) {

        if (cancelled || isToNextStarted || isToNextComplete) return

        val activity = activityWeak.get()
        if (activity == null) {
            cancel();return
        }
        if (activity.isDestroyed || activity.isFinishing || !activity.isForeground) {
            cancel();return
        }

        adsAdapter.tryBeginRepeatable(activity)

        // Onboarding skips the splash ad. Otherwise, a failed splash load goes straight to toNext.
        if (isOnb) startOnboard()
        else adsAdapter.tryBeginSplash(activity) { s -> if (s) onSplashAdLoaded(adsAdapter) else toNext() }

    }

    private fun startOnboard() {
        SharedApp.appInterface.withOnboardShowReady {
            if(SharedApp.appInterface.isDebug()) Log.e("Splash","withRemoteAndProductsFor")
            Ads.adsAdapter.withRepeatableReady(true) {
                if(SharedApp.appInterface.isDebug()) Log.e("Splash","withInterstitialAdReady")
                // This runs once the onboarding data and the repeatable ad are both ready, and
                // navigates 500 ms later.
                handler.postDelayed({ toNext() }, 500)
            }
        }
    }

    private fun onSplashAdLoaded(adsAdapter: AdsAdapter) {

        if (cancelled || isToNextStarted || isToNextComplete) return

        val activity = activityWeak.get()
        if (activity == null) {
            cancel();return
        }
        if (activity.isDestroyed || activity.isFinishing || !activity.isForeground) {
            cancel();return
        }

        // Stopping the fallback timer prevents it from navigating while the ad is on screen.
        cancelToNextTimer()
        showSystemSplash = false
        activity.hideLogo()
        isLogoHided = true
        adShowed = true

        if(SharedApp.appInterface.isDebug()) Log.e("Splash","tryShowSplash")
        adsAdapter.tryShowSplash(activity) { s ->
            adShowed = s
            appOpenShowed = s
            // Whichever delayed call runs first navigates, and the cancel() at the end of toNext
            // makes the later one return.
            handler.postDelayed({ toNext() }, 100)
            handler.postDelayed({ toNext() }, 1000)
        }

    }

    fun toNext() {

        if (cancelled || isToNextStarted || isToNextComplete) return

        val activity = activityWeak.get()
        if (activity == null) {
            cancel();return
        }
        if (activity.isDestroyed || activity.isFinishing || !activity.isForeground) {
            cancel();return
        }

        // Pending onboarding comes first. A second paywall or an app-open ad that was already
        // shown goes straight to the main screen. Otherwise a repeatable ad is tried, and the main
        // screen opens from its callback.
        if (isOnb && !isOnbShowed) toOnboard()
        else if (isSecondPaywall) toMain()
        else if (appOpenShowed) toMain()
        else {
            // Set to true before showing the ad, so that cancel() below, through
            // activity.cancelled(), does not call finishAffinity while the ad is up; the callback
            // then stores the real result.
            adShowed = true
            Ads.tryShowRepeatable(
                activity,
                true
            ) { s -> adShowed = s; toMain() }
        }

        // Each routed call ends cancelled, so later timer or ad callbacks return at the first
        // guard.
        cancel()
    }

    private fun toOnboard() {
        val activity = activityWeak.get() ?: return
        if (activity.isDestroyed || activity.isFinishing || isToNextComplete) return
        // Marking completion before navigating turns any repeat call into a no-op.
        isToNextComplete = true
        event("first_start")
        OnboardsPaywalls.showOnboard(activity, showAd = true)
        activity.finishAffinity()
    }


    private fun toMain() {
        val activity = activityWeak.get() ?: return
        if (activity.isDestroyed || activity.isFinishing || isToNextComplete) return
        isToNextComplete = true
        showSystemSplash = false
        SharedApp.appInterface.showMainActivity(
            activity, activity.intent?.extras
        )
        activity.finishAffinity()
    }


    fun startToNextTimer() {
        toNextTimerEnabled = true
        handler.removeCallbacks(toNextTimerRunnable)
        // removeCallbacks runs first, so restarting the timer never leaves two pending runnables.
        handler.postDelayed(toNextTimerRunnable, SharedApp.appParams.splashMs)
    }


    fun cancelToNextTimer() {
        toNextTimerEnabled = false
        handler.removeCallbacks(toNextTimerRunnable)
    }

    fun cancelAd() {
        Ads.adsAdapter.releaseSplash()
    }

    /**
     * The activity also calls this from onStop and onDestroy. It notifies the activity through
     * cancelled(), which may close the task, and releases any splash ad.
     */
    fun cancel() {
        showSystemSplash = false
        cancelled = true
        activityWeak.get()?.cancelled()
        cancelToNextTimer()
        cancelAd()
    }

    /**
     * This matches cancel() but does not call back into the activity, whose reference is cleared
     * here.
     */
    override fun onCleared() {
        super.onCleared()
        showSystemSplash = false
        cancelled = true
        activityWeak.clear()
        cancelToNextTimer()
        cancelAd()
        initialIntent = null
    }


}
