/*
 * Keeps one interstitial unit loaded and lets it show only after a countdown of interval seconds.
 * begin() creates the AdInterstitial and calls cycle(), which zeroes currentTime, starts a
 * one-second Timer and asks the unit to load the next ad. tryShow() hands the show to the unit and
 * restarts the cycle when it completes. Every event funnels into updateState(), which recomputes
 * state() and notifies listeners only when the result differs from the cached value. release()
 * unregisters from Ads and drops context, after which state() reports none.
 */
package shared.ads.admob.units

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import shared.ads.Ads
import shared.ads.Ads.AdState
import shared.ads.AdsListener
import java.util.Timer
import java.util.TimerTask

class AdRepeatable(
    context: Context,
    val adUnit: String,
    val loadOnAllowed: Boolean = true,
) : AdsListener {

    var context: Context? = context.applicationContext

    private val logTag = "Ad.Repeatable"

    var timer: Timer? = null
    /**
     * Seconds counted since the last cycle(); tick() stops the timer once this reaches interval,
     * so it stays there until the next cycle.
     */
    var currentTime = 0
    var began: Boolean = false

    var showing = false
        set(value) {
            field = value
        }

    var inter: AdInterstitial? = null

    fun tryShow(
        activity: Activity,
        ignoreTimer: Boolean = false,
        onShowed: (() -> Unit)? = null,
        onComplete: ((Boolean) -> Unit)? = null,
    ): Boolean {
        // Whether an ad is loaded is left to the unit's own tryShow; on the other branch
        // onComplete gets false at once and false is returned.
        if (Ads.isCanShow && inter != null && (currentTime >= interval || ignoreTimer)) {
            // Set before updateState so state() cannot report ready while the ad is on screen.
            showing = true
            updateState()
            return inter!!.tryShow(activity, onShowed) {
                showing = false
                cycle()
                onComplete?.invoke(it)
            }
        } else {
            onComplete?.invoke(false)
        }
        return false
    }

    val interListener = object : AdListener {
        override fun onStateChanged(state: AdState) {
            updateState()
        }
    }

    /**
     * Counted in timer ticks, one per second.
     */
    var interval: Int = 60

    var onLog: ((tag: String, msg: String) -> Unit)? = null

    private fun cycle() {
        onLog?.invoke(logTag, "cycle")
        currentTime = 0
        // TimerTask runs on the Timer's own thread, so each tick is posted to the main looper,
        // keeping currentTime and listener calls on the main thread.
        val handler = Handler(Looper.getMainLooper())
        // Cancelling first keeps at most one timer counting.
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    handler.post {
                        tick()
                    }
                }
            }, 1000, 1000)
        }
        inter?.loadNew(context!!) {
            onLog?.invoke(logTag, "cycle loaded $it")
            updateState()
        }
        updateState()
    }

    fun state(ignoreTimer: Boolean = false): AdState {
        return if (context == null) {
            AdState.none
        } else if (Ads.isCanShow && inter?.isLoaded == true && (currentTime >= interval || ignoreTimer) && !showing) {
            AdState.ready
        } else if (Ads.isCanShow && inter?.loading == true) {
            AdState.preparing
        } else if (Ads.isCanShow && inter?.isLoaded == true && currentTime < interval && !ignoreTimer) {
            AdState.preparingButLoaded
        } else {
            AdState.none
        }
    }

    fun begin(): Boolean {
        // Returns false once a unit exists or after release() cleared context, so repeated calls
        // never create a second unit.
        if (inter == null && context != null) {
            onLog?.invoke(logTag, "begin")

            began = true

            Ads.addListener(this)

            inter?.release()
            inter = AdInterstitial(adUnit).apply {
                addListener(interListener)
                // логи рекламного блока идут под тегом этого класса
                onLog = { _, s -> this@AdRepeatable.onLog?.invoke(this@AdRepeatable.logTag, s) }
            }
            cycle()
            return true
        }
        return false
    }

    private var state: AdState = AdState.none

    fun updateState(){
        val currentState = state()
        if (state != currentState){
            state = currentState
            // Iterating a copy lets a listener add or remove listeners inside its callback.
            listeners.toList().forEach {
                it.onStateChanged(state)
            }
        }
    }

    internal fun tick() {
        currentTime++
        if (currentTime >= interval) {
            timer?.cancel()
            timer = null
            // Publishes the switch to ready when the countdown ends.
            updateState()
        }
    }

    override fun onAdsStateChanged(isEnabled: Boolean) {
        super.onAdsStateChanged(isEnabled)
        if (isEnabled && began) {
            begin()
        }
        updateState()
    }

    private val listeners = mutableListOf<AdListener>()

    fun addListener(listener: AdListener) {
        // Duplicates are ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }

    override fun onAdsAllowed() {
        super.onAdsAllowed()
        onLog?.invoke(logTag, "onAdsAllowed loadOnAllowed $loadOnAllowed")
        if (loadOnAllowed) {
            if (!began) {
                begin()
            } else {
                // After the first begin, an allowed event only requests a load on the existing
                // unit.
                inter?.tryLoad(context!!) { updateState() }
            }
        }
        updateState()
    }

    fun release(){
        Ads.removeListener(this)

        context = null

        inter?.release()
        inter = null

        timer?.cancel()
        timer = null

        // Listeners get onDestroyed through a copy before the list is cleared.
        listeners.toList().forEach { it.onDestroyed() }
        listeners.clear()
    }
}
