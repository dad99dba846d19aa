/*
 * Keeps one shared Session alive while at least one Context holder is registered. The session is
 * created on the first holder from the application context and destroyed a delay after the last
 * holder leaves. Destruction runs from a main-looper runnable that checks the holder list again,
 * so a holder added before it fires keeps the session. Lifecycle-bound holders are removed
 * automatically when their lifecycle reaches onDestroy.
 */
package shared.session

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class SessionContextCreator<T : Session>(val instantiateAction: (context: Context) -> T) {
    var inst: T? = null
        private set
    var destroyDelayMs = 5000L
    var minimumLifeTime = 2000L

    private var destroyRunnableStarted = false

    /**
     * Set false on each new holder and reset after minimumLifeTime, so startNewSession is ignored
     * inside that window. For example, with 2000 ms, a restart requested 500 ms after a holder is
     * added reuses the current session.
     */
    private var canCreateNew = true
    private val handler = Handler(Looper.getMainLooper())
    private val holders = mutableListOf<Context>()
    private val destroyRunnable = Runnable {
        if (holders.isEmpty()) {
            destroySession()
        }
    }

    fun addHolder(holder: Context, startNewSession: Boolean = false) {
        if (startNewSession && canCreateNew) destroySession()
        if (!holders.contains(holder)) {
            handler.removeCallbacks(destroyRunnable)
            holders.add(holder)
            if (inst == null) {
                createSession(holder)
            }

            destroyRunnableStarted = false
            canCreateNew = false
            handler.postDelayed({ canCreateNew = true }, minimumLifeTime)
        }
        // Runs on every call, even for a holder already added: _inContext, then _inActivity for an
        // Activity.
        inst?._inContext(holder)
        if (holder is Activity) inst?._inActivity(holder)
    }

    fun addHolderWithLifecycle(holder: Context, lifecycle: Lifecycle, startNewSession: Boolean = false) {
        addHolder(holder, startNewSession)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                removeHolder(holder)
            }
        })
    }

    fun removeHolder(holder: Context) {
        if (holders.remove(holder) && holders.isEmpty()) {
            handler.removeCallbacks(destroyRunnable)
            // Destruction is scheduled only when the list drops to zero; removing an unknown
            // holder, or one that leaves others behind, does nothing.
            handler.postDelayed(destroyRunnable, destroyDelayMs)
            destroyRunnableStarted = true
        }
    }

    private fun createSession(context: Context) {
        if (inst == null) {
            handler.removeCallbacks(destroyRunnable)
            destroyRunnableStarted = false

            // The session gets the application context rather than the holder itself.
            inst = instantiateAction(context.applicationContext)
            destroyDelayMs = inst?.destroyDelayMs ?: destroyDelayMs
            inst?._onCreate()
        }
    }

    fun destroySession() {
        holders.clear()
        handler.removeCallbacks(destroyRunnable)
        destroyRunnableStarted = false

        if (inst != null) {
            inst?._onDestroy()
            inst = null
            canCreateNew = true
            System.gc()
        }
    }
}
