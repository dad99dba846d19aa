/*
 * Wraps Firebase Remote Config in one process-wide object that collects RemoteValue defaults,
 * fetches with retries and reports the outcome to registered values and listeners. Call order
 * matters. Values added with addValue before start become the Firebase defaults. start applies
 * settings and then defaults asynchronously and only then sets isStarted. tryFetchAndActivate does
 * nothing until that happens. The fetch loop runs on the IO dispatcher, always activates
 * afterwards, and reports on the main thread. destroy releases values and drops listeners, and
 * after it the typed getters return null.
 */
package shared.remoteconfig

import android.app.Activity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

object RemoteConfig {

    val TAG = "Inemu.RemoteConfig"
    /**
     * Read only inside start to build the defaults map, so a value added after start has no
     * Firebase default.
     */
    internal val values = mutableListOf<RemoteValue<*>>()

    // region remote

    var listeners = mutableListOf<RemoteConfigListener>() // list of feature updates listener
    var isDestroyed = true // stays true until start() is called

    var isStarted = false // is started RemoteConfig
    internal var isFetching = false
    var isFetched = false
        internal set
    var isFetchedSuccess = false
        internal set
    // endregion

    var onLog: ((tag: String, msg: String) -> Unit)? = null

    /**
     * Runs code at once if some fetch has already completed. Otherwise it waits for a one-shot
     * listener whose onRemoteUpdated fires only after a successful fetch. If no fetch succeeds, or
     * destroy clears the listeners first, code never runs.
     */
    fun withRemote(code: () -> Unit){
        if(isFetched) code()
        else addListener(
            object : RemoteConfigListener {
                override fun onRemoteUpdated() {
                    // The listener removes itself before running code so that it fires only once.
                    // Dispatch iterates over a copy of the list, so removing here during iteration
                    // is allowed.
                    removeListener(this)
                    code()
                }

                override fun onRemoteDestroyed() {}
            }
        )
    }

    fun getValues() : List<RemoteValue<*>> {
        // Returns a snapshot, so callers cannot change the registered list.
        return values.toList()
    }
    fun getValueByKey(key: String) : RemoteValue<*>? {
        return values.firstOrNull{ it.key == key }
    }
    fun addValue(value: RemoteValue<*>) {
        onLog?.invoke(TAG, "addValue: ${value.key}")
        if(!values.contains(value)) values.add(value)
    }
    fun removeValue(value: RemoteValue<*>) {
        values.remove(value)
    }

    fun start(activity: Activity, minFetchIntervalSec: Long = -1, onComplete: () -> Unit) {
        isDestroyed = false
        // A negative value means the 12-hour default (-1 becomes 43200 s). Otherwise the value is
        // clamped up to 5, so 2 becomes 5 and 30 stays 30.
        val interval = if(minFetchIntervalSec < 0)  12L * 60 * 60
        else maxOf(5L, minFetchIntervalSec) // Minimum interval 5 sec
        onLog?.invoke(TAG, "start() fetchInterval: $interval sec")

        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = interval
        }

        // The dump of defaults is only built when a log sink is set.
        val sb = if(onLog != null) StringBuilder() else null
        sb?.append("\ndefaults\n")
        val defaults: MutableMap<String, Any> = mutableMapOf()
        values.forEach {
            defaults[it.key] = it.default
            sb?.append("\nkey: ${it.key} default: ${it.default}")
        }
        sb?.append("\n\n-")
        sb?.let {
            onLog?.invoke(TAG, it.toString())
        }

        onLog?.invoke(TAG, "start() set config")

        val remoteConfig = Firebase.remoteConfig
        // Defaults are applied only after the settings task finishes. Both steps use completion
        // listeners, so isStarted becomes true and onComplete runs even if either task failed.
        remoteConfig.setConfigSettingsAsync(configSettings)
            .addOnCompleteListener {
                onLog?.invoke(TAG, "start() set defaults")
                remoteConfig.setDefaultsAsync(defaults)
                    .addOnCompleteListener {
                        isStarted = true
                        onLog?.invoke(TAG, "start() complete")
                        onComplete()
                    }
            }

    }

    fun tryFetchAndActivate(
        activity: Activity,
        tryCount: Int = 5,
        onComplete: ((Boolean) -> Unit)? = null
    ) {

        // Returns without calling onComplete when start has not finished.
        if(!isStarted) return

        var isComplete = false
        onLog?.invoke(TAG, "tryFetchAndActivate")

        // A concurrent call is reported as false at once and does not disturb the running fetch.
        if(isFetching) {
            onLog?.invoke(TAG, "tryFetchAndActivate try: $1/$tryCount failed: already fetching")
            onComplete?.invoke(false)
            return
        }

        isFetching = true
        val remoteConfig = Firebase.remoteConfig

        // Catches exceptions that escape the coroutine, such as one from activate, since the loop
        // catches its own. It clears isFetching so later calls can fetch again.
        val exceptionHandler = CoroutineExceptionHandler{ _, e ->
            onLog?.invoke(TAG, "tryFetchAndActivate \n\n${e.message}\n\n-")
            isFetching = false
            isComplete = true
            onComplete?.invoke(false)
        }

        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val startTime = System.currentTimeMillis()
            var isSuccess = false
            var i = 0
            // Example with tryCount 5: if every fetch fails, there are five attempts, each
            // followed by a one-second delay, and i ends at 5.
            loop@ while(i < tryCount) {
                i++
                try {
                    if(isDestroyed) {
                        onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount failed: destroyed")
                        // After this early report the code still activates and dispatches. The
                        // isComplete flag stops a second onComplete call.
                        if(!isComplete) {
                            isComplete = true
                            onComplete?.invoke(false)
                        }
                        break@loop
                    }
                    onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | fetch")
                    val task = remoteConfig.fetch()
                    task.await()
                    // Set as soon as await returns without throwing, before the success check, so
                    // withRemote can run on an unsuccessful fetch.
                    isFetched = true
                    onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | fetch complete")
                    if(task.isSuccessful) {
                        isFetchedSuccess = true
                        onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | fetch success")
                        isSuccess = true
                        break@loop
                    }
                } catch (e: Exception) {
                    onLog?.invoke(TAG, "tryFetchAndActivate \n\n${e.message}\n\n-")
                }
                onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | failed")
                // The delay also follows the last failed attempt, so five failures add about five
                // seconds.
                delay(1_000)
            }

            onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | activate")
            // Activation runs whether or not any fetch succeeded.
            remoteConfig.activate().await()
            onLog?.invoke(TAG, "tryFetchAndActivate try: $i/$tryCount | activate complete")

            // Callbacks and the isFetching reset happen on the main thread.
            withContext(Dispatchers.Main){
                val timeSpent = System.currentTimeMillis() - startTime
                onLog?.invoke(TAG, "tryFetchAndActivate complete: $timeSpent ms")

                isFetching = false
                if(!isComplete) {
                    isComplete = true
                    onComplete?.invoke(isSuccess)
                }
                // Values and listeners hear of every finished fetch; onRemoteUpdated only of a
                // successful one.
                values.toList().forEach { it.onRemoteFetched(isSuccess) }
                listeners.toList().forEach { it.onRemoteFetched(isSuccess) }
                if(isSuccess) listeners.toList().forEach {
                    it.onRemoteUpdated()
                }
            }

        }
    }

    //region Listeners

    fun addListener(listener: RemoteConfigListener) {
        if(!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RemoteConfigListener) {
        listeners.remove(listener)
    }

    fun destroy() {
        onLog?.invoke(TAG, "destroy")
        // The log line is written even on a repeated call, which otherwise does nothing.
        if(isDestroyed) return
        isDestroyed = true

        values.toList().forEach {
            it.release()
        }

        listeners.toList().forEach {
            it.onRemoteDestroyed()
        }
        // The list is cleared after notifying, so pending withRemote listeners are dropped.
        listeners.clear()
    }


    fun getString(key: String): String? {
        // Every getter follows the same pattern. It returns null when destroyed, when the key is
        // in neither the active nor the default config, or when Firebase throws.
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getString(key)
        } catch (e: Exception) {
            null
        }
    }

    fun getInt(key: String): Int? {
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getDouble(key).toInt()
        } catch (e: Exception) {
            null
        }
    }

    fun getDouble(key: String): Double? {
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getDouble(key)
        } catch (e: Exception) {
            null
        }
    }

    fun getFloat(key: String): Float? {
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getDouble(key).toFloat()
        } catch (e: Exception) {
            null
        }
    }

    fun getLong(key: String): Long? {
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getDouble(key).toLong()
        } catch (e: Exception) {
            null
        }
    }

    fun getBoolean(key: String): Boolean? {
        return try {
            if(isDestroyed) null
            else if(!Firebase.remoteConfig.all.containsKey(key)) null
            else Firebase.remoteConfig.getBoolean(key)
        } catch (e: Exception) {
            null
        }
    }

}
