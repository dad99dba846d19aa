/*
 * Counts seconds on a background Timer and, once a remotely configured delay is reached, shows a
 * rating dialog on the current activity, keeping "isRateDone" and "isFirstShow" in the "rate"
 * shared preferences. setActivity or setActivityForAutoShow stores the activity weakly, attaches a
 * start observer and calls resumeTimer. Each tick raises rateShowTime, and at the target it posts
 * onRateTimeDone to the main thread, where tryShowRateInTimer checks foreground state, the session
 * flag and the count before showing. Fullscreen ads pause the count, and after they close at least
 * rcRateAdsDelaySec seconds are left.
 */
package shared

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import shared.ads.Ads
import shared.ads.AdsListener
import shared.rate.RateDialog
import shared.rate.RateListener
import shared.rate.RatesViewsRepo
import shared.remoteconfig.values.RemoteBoolean
import shared.remoteconfig.values.RemoteInt
import shared.viewsUi.isForeground

class SharedRate(
    context: Context,
    val viewsRepo: RatesViewsRepo
) {

    /**
     * Held weakly, so every preference read quietly does nothing once the context is gone.
     */
    val weakContext = WeakReference(context)

    /**
     * Target in seconds, replaced by updateRateShowTimeNeed before each resume.
     */
    private var rateShowTimeNeed = 90
    /**
     * Seconds counted so far; only restartTimer and the ad-close adjustment move it backwards.
     */
    private var rateShowTime = 0
    private var isFullscreenAd = false
    private var isShowedInSession = false
    private var rateTimer : Timer? = null

    private var isRateFirstShow = true

    var isDestroyed = false
        private set
    /**
     * True while a timer is counting, which stops resumeTimer from starting a second one.
     */
    var isResumed = false

    private var activity : WeakReference<AppCompatActivity> = WeakReference<AppCompatActivity>(null)

    /**
     * Resumes before swapping the activity, and detaches the observer from the old activity so
     * only one activity triggers onStart checks.
     */
    fun setActivity(newActivity: AppCompatActivity?) {
        resumeTimer()

        this.activity.get()?.lifecycle?.removeObserver(activityStartObserve)
        this.activity = WeakReference<AppCompatActivity>(newActivity)
        this.activity.get()?.lifecycle?.addObserver(activityStartObserve)
    }

    /**
     * Does nothing when the remote "rate" flag is off; the callback checks the flag again when the
     * count finishes, so a later remote change still applies.
     */
    fun setActivityForAutoShow(newActivity: AppCompatActivity?) {
        if(rcRateEnable.get()) {
            resumeTimer()

            this.activity.get()?.lifecycle?.removeObserver(activityStartObserve)
            this.activity = WeakReference<AppCompatActivity>(newActivity)
            this.activity.get()?.lifecycle?.addObserver(activityStartObserve)

            onRateTimeDone = {
                if (rcRateEnable.get()) {
                    tryShowRateInTimer()
                }
            }
        }
    }

    /**
     * Clears only when the given activity is the stored one, so an older activity going away
     * cannot detach a newer one.
     */
    fun unsetActivity(newActivity: AppCompatActivity) {
        if(this.activity.get() == newActivity) {
            this.activity.get()?.lifecycle?.removeObserver(activityStartObserve)
            this.activity.clear()
        }
    }

    /**
     * The first show waits rcRateFirstDelaySec (default 90), and every later show waits
     * rcRateSecondDelaySec (default 60).
     */
    fun updateRateShowTimeNeed() {
        weakContext.get()?.getSharedPreferences("rate", 0)?.apply {
            isRateFirstShow = getBoolean("isFirstShow", true)
            rateShowTimeNeed = if(isRateFirstShow) rcRateFirstDelaySec.get() else rcRateSecondDelaySec.get()
        }
    }

    fun restartTimer() {
        pauseTimer()
        rateShowTime = 0
        resumeTimer()
    }

    fun resumeTimer() {
        weakContext.get()?.also { context ->
            rcRateFirstDelaySec.onValueChanged { updateRateShowTimeNeed() }
            rcRateSecondDelaySec.onValueChanged { updateRateShowTimeNeed() }

            updateRateShowTimeNeed()

            if (isResumed || isShowedInSession || isFullscreenAd) {
                //do nothing

            } else {
                // Stays off for good once the user has rated, because "isRateDone" is never reset
                // here.
                val pref = context.getSharedPreferences("rate", 0)
                val isRateDone = pref.getBoolean("isRateDone", false)
                if(SharedApp.appInterface.isDebug()) Log.e("AppRate", "resumeTimer isRateDone $isRateDone")
                if (isRateDone) {

                } else {
                    isResumed = true

                    rateTimer?.cancel()
                    val newRateTimer = Timer()
                    rateTimer = newRateTimer
                    // ticks once per second; a replaced timer stops counting
                    newRateTimer.schedule(object : TimerTask() {
                        override fun run() {
                            // A task that belongs to a replaced timer fails this identity check,
                            // so only the newest timer adds to the count.
                            if (rateTimer == newRateTimer) {
                                rateShowTime++
                                if (rateShowTime >= rateShowTimeNeed) {
                                    rateTimer?.cancel()
                                    rateTimer = null
                                    // The tick runs on the Timer thread, so the callback is posted
                                    // to the main looper because it touches activities and
                                    // dialogs.
                                    Handler(Looper.getMainLooper()).post { onRateTimeDone?.invoke() }
                                }
                                if (SharedApp.appInterface.isDebug()) Log.d(
                                    "SessionRate",
                                    "rateTimer $rateShowTime / $rateShowTimeNeed"
                                )
                            }
                        }
                    }, 1000, 1000)
                }
            }

            if(SharedApp.appInterface.isDebug()) Log.e("AppRate", "resumeTimer isResumed $isResumed")
        }
    }

    fun pauseTimer() {
        rateTimer?.cancel()
        rateTimer = null
        isResumed = false
    }

    /**
     * Removes the ads listener on every call, but the remaining teardown runs only once.
     */
    fun release() {
        Ads.removeListener(adsListener)

        if (!isDestroyed) {
            isDestroyed = true

            onRateTimeDone = null
            rateTimer?.cancel()
            rateTimer = null

            activity.get()?.lifecycle?.removeObserver(activityStartObserve)
        }
    }


    internal var onRateTimeDone : (() -> Unit)? = null

    /**
     * Shows only when "isRateDone" is unset and neither this object nor the activity is destroyed.
     */
    fun tryShowRateRightNowIfNotRated(activity: AppCompatActivity, rateListener: RateListener? = null): Boolean {
        if(SharedApp.appInterface.isDebug()) Log.e("AppRate", "tryShowRateRightNowIfNotRated")
        if(!isDestroyed && !activity.isDestroyed) {
            val ctx = activity
            val pref = ctx?.getSharedPreferences("rate", 0)
            val isRateDone = pref?.getBoolean("isRateDone", false) ?: false
            if(SharedApp.appInterface.isDebug()) Log.e("AppRate", "tryShowRateRightNowIfNotRated isRateDone $isRateDone")
            if (!isRateDone) {
                return tryShowRateRightNow(activity, rateListener)
            }
        }
        return false
    }

    fun tryShowRateRightNow(rateListener: RateListener? = null): Boolean {
        val focusedActivity = activity.get() ?: return false

        return tryShowRateRightNow(focusedActivity, rateListener)
    }

    fun tryShowRateRightNow(activity: AppCompatActivity, rateListener: RateListener? = null): Boolean {
        if(SharedApp.appInterface.isDebug()) Log.e("AppRate", "tryShowRateRightNow")
        if(!isDestroyed && !activity.isDestroyed) {
            // Set before the repo lookup, so the timer path will not show again in this session.
            isShowedInSession = true

            val rate = viewsRepo.getRate(activity, rcRateScreenView.get()) ?: return false

            val dialog = RateDialog(activity, rate)
            if(rateListener != null) dialog.addListener(rateListener)

            val pref = activity.getSharedPreferences("rate", 0)

            dialog.onRate = {
                pref?.edit()?.putBoolean("isRateDone", true)?.commit()
                if (SharedApp.appInterface.isDebug()) Log.e("AppRate", "tryShowRateRightNow onRate")
                rateTimer?.cancel()
            }

            // Written before the dialog shows, so the next updateRateShowTimeNeed picks the second
            // delay.
            pref?.edit()?.putBoolean("isFirstShow", false)?.commit()
            isRateFirstShow = false

            dialog.tryShow(activity)

            rateTimer?.cancel()
            rateTimer = null
            // When this is the auto-show callback, it calls tryShowRateInTimer, which returns
            // false because isShowedInSession is now true; it is then cleared so it runs only
            // once.
            onRateTimeDone?.invoke()
            onRateTimeDone = null

            return true
        }
        return false
    }

    /**
     * All three conditions are required: for example, with a target of 60 and a count of 59, it
     * returns false even in the foreground.
     */
    fun tryShowRateInTimer(rateListener: RateListener? = null): Boolean {
        val focusedActivity = activity.get() ?: return false

        if (focusedActivity.isForeground() &&
                !isShowedInSession && rateShowTime >= rateShowTimeNeed
        ) {
            return tryShowRateRightNowIfNotRated(focusedActivity, rateListener)
        }
        return false
    }

    /**
     * onStart re-runs the timed check, so a count that finished while the app was in the
     * background shows the dialog on return.
     */
    private val activityStartObserve by lazy { object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) { tryShowRateInTimer() }
    } }


    private val adsListener by lazy { object : AdsListener {
        override fun onFullscreenShowed() {
            super.onFullscreenShowed()
            isFullscreenAd = true
            pauseTimer()
        }
        override fun onFullscreenClosed() {
            super.onFullscreenClosed()
            // If the gap to the target is at most the ad delay, the count moves back so that
            // exactly that delay remains: a target of 90, a count of 80 and a delay of 20 give 10
            // ≤ 20, so the count becomes 70. A count of 50 leaves a gap of 40, so it stays
            // unchanged.
            if(rateShowTimeNeed - rateShowTime <= rcRateAdsDelaySec.get()) {
                rateShowTime = rateShowTimeNeed - rcRateAdsDelaySec.get()
            }
            isFullscreenAd = false
            resumeTimer()
        }
    } }

    init {
        // Registered at construction, so ads affect the timer even before an activity is set.
        Ads.addListener(adsListener)
    }

    companion object {

        /**
         * Must be assigned from outside; until then, every companion forwarder does nothing.
         */
        var inst : SharedRate? = null

        val rcRateEnable = RemoteBoolean("rate", true)
        val rcRateFirstDelaySec = RemoteInt("rate_first_delay_sec", 90) //90
        val rcRateSecondDelaySec = RemoteInt("rate_second_delay_sec", 60) //60
        val rcRateAdsDelaySec = RemoteInt("rate_ads_delay_sec", 20) //20
        val rcRateScreenView = RemoteInt("rate_dialog_version", 1)

        fun setActivity(activity: AppCompatActivity?) { inst?.setActivity(activity) }
        fun setActivityForAutoShow(activity: AppCompatActivity?) { inst?.setActivityForAutoShow(activity) }
        fun unsetActivity(activity: AppCompatActivity) { inst?.unsetActivity(activity) }

        fun tryShowRateRightNow(rateListener: RateListener? = null) { inst?.tryShowRateRightNow(rateListener) }
        fun tryShowRateRightNow(activity: AppCompatActivity, rateListener: RateListener? = null) { inst?.tryShowRateRightNow(activity, rateListener) }

    }

}
