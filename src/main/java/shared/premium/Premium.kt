/*
 * Keeps a premium flag in SharedPreferences, optionally limited to a window stored as start and
 * end epoch seconds, and mirrors it in memory. first() must run before setPremium or
 * setPremiumForTime, because both dereference prefs with !!. The setters write raw values and then
 * call updateIsPremium. That method reads them back, clears a grant that has expired or whose
 * start lies in the future, and writes the result back. It then notifies listeners only when
 * either flag changed. A Timer re-runs the same check when a timed grant ends.
 */
package shared.premium

import android.content.Context
import android.content.SharedPreferences
import java.util.Timer
import kotlin.concurrent.schedule

object Premium {
    val TAG = "Inemu.Premium"
    var onLog : ((tag:String,message:String) -> Unit)? = null
    var prefs: SharedPreferences? = null

    /**
     * Runs once per process: later calls are ignored while prefs is set, so the first Context
     * passed decides the preferences file.
     */
    fun first(context: Context){
        if (prefs == null){
            onLog?.invoke(TAG, "setPremium() first")
            prefs = context.getSharedPreferences("com.p.inemu.premiumapi", Context.MODE_PRIVATE)
            updateIsPremium()
        }
    }

    var isPremium: Boolean = false
        private set
        get() { return field }

    var isPremiumForTime: Boolean = false
        private set
        get() { return field }

    private var premiumStartTimeSec: Long = 0
    private var premiumEndTimeSec: Long = 0

    /**
     * Holds at most one pending expiry check; every path that schedules a new one cancels the old
     * one first.
     */
    var timerPremiumEnd: Timer? = null

    /**
     * Example: start=1000, end=4600 and now=2000 keeps premium and schedules a check in 2600 s
     * (2,600,000 ms). With now=5000 or now=900, both flags and both times are reset to false and
     * 0.
     */
    private fun updateIsPremium() {

        onLog?.invoke(TAG, "updateIsPremium()")
        val wasIsPremium:Boolean = isPremium
        val wasIsPremiumForTime:Boolean = isPremiumForTime
        isPremium = prefs!!.getBoolean("isPremium", false)

        // check premium for time
        if (isPremium) {
            onLog?.invoke(TAG, "updateIsPremium() isPremium")
            isPremiumForTime = prefs!!.getBoolean("isPremiumForTime", false)
            if (isPremiumForTime) {
                onLog?.invoke(TAG, "updateIsPremium() isPremiumForTime")
                premiumStartTimeSec = prefs!!.getLong("start", 0L)
                premiumEndTimeSec = prefs!!.getLong("end", 0L)
                val nowTimeSec = System.currentTimeMillis() / 1000
                val startSec = premiumStartTimeSec
                val endSec = premiumEndTimeSec

                // конечная дата установлена, проверяем
                if (startSec != 0L && endSec != 0L){

                    // Clears premium once the end is reached (the end timer fires then), or when
                    // the start lies in the future, as after the clock is moved back before the
                    // grant.
                    if (nowTimeSec >= endSec || startSec > nowTimeSec){
                        isPremium = false
                        isPremiumForTime = false
                        premiumStartTimeSec = 0L
                        premiumEndTimeSec = 0L
                    }else{
                        val delaySec = endSec - nowTimeSec
                        if (delaySec > 0L) {
                            timerPremiumEnd?.cancel()
                            timerPremiumEnd = Timer().apply {
                                schedule(delaySec * 1000) { updateIsPremium() }
                            }
                        }
                    }

                    // если просто падаты null то сбрасываем
                }else if (startSec != 0L) {
                    if (nowTimeSec < startSec) {
                        isPremium = false
                        isPremiumForTime = false
                        premiumStartTimeSec = 0L
                        premiumEndTimeSec = 0L
                    }
                }else {
                    isPremiumForTime = false
                    premiumStartTimeSec = 0L
                    premiumEndTimeSec = 0L
                }
            }
        }else{
            isPremiumForTime = false
        }

        // Persists the cleared state, so the next read sees false and 0 instead of re-checking
        // stale times.
        prefs!!.edit().putBoolean("isPremium", isPremium)
            .putBoolean("isPremiumForTime", isPremiumForTime)
            .putLong("start", premiumStartTimeSec)
            .putLong("end", premiumEndTimeSec)
            .commit()

        // update UI
        if (isPremium != wasIsPremium
            || isPremiumForTime != wasIsPremiumForTime){
            onLog?.invoke(TAG, "updateIsPremium() isPremium: $isPremium isPremiumForTime: $isPremiumForTime")
            // Iterates a copy, so a listener may add or remove listeners inside its callback.
            for (listener in listeners.toList()) {
                listener.onPremiumChanged(isPremium, isPremiumForTime)
            }
        }
    }

    /**
     * Stores a permanent flag with the time fields zeroed and drops any pending expiry check.
     * Passing false therefore also ends a timed grant.
     */
    fun setPremium(isPremium:Boolean){
        onLog?.invoke(TAG, "setPremium() isPremium: $isPremium")
        prefs!!.edit().putBoolean("isPremium", isPremium)
            .putBoolean("isPremiumForTime", false)
            .putLong("start", 0L)
            .putLong("end", 0L)
            .commit()
        timerPremiumEnd?.cancel()
        timerPremiumEnd = null
        updateIsPremium()
    }

    /**
     * Returns false and changes nothing when permanent premium is already active. A timed grant is
     * replaced with a new window starting now. delaySec of 0 or less stores end <= now, so the
     * updateIsPremium call below clears the grant at once.
     */
    fun setPremiumForTime(delaySec:Long):Boolean{
        onLog?.invoke(TAG, "setPremiumForTime() delaySec: $delaySec")
        // если уже фулл премиум, то не устанавливаем
        if (isPremium && !isPremiumForTime) {
            return false
        }

        val nowTimeSec = System.currentTimeMillis() / 1000
        prefs!!.edit().putBoolean("isPremium", true)
            .putBoolean("isPremiumForTime", true)
            .putLong("start", nowTimeSec)
            .putLong("end", nowTimeSec + delaySec)
            .commit()

        // дата окончания установленна
        if (delaySec > 0L) {
            timerPremiumEnd?.cancel()
            timerPremiumEnd = Timer().apply {
                schedule(delaySec * 1000) { updateIsPremium() }
            }
        }

        updateIsPremium()

        return true
    }

    private val listeners = mutableListOf<PremiumListener>()

    /**
     * Duplicates are ignored. By default the new listener immediately receives the current state.
     */
    fun addListener(listener: PremiumListener,invokeRightNow:Boolean = true){
        if (!listeners.contains(listener)){
            listeners.add(listener)
            if (invokeRightNow) {
                listener.onPremiumChanged(isPremium, isPremiumForTime)
            }
        }
    }

    fun removeListener(listener: PremiumListener){
        listeners.remove(listener)
    }
}
