/*
 * Defines a session lifecycle whose underscore methods are driven by a creator; each runs the
 * session's own hook first and then forwards the event to every connected session. The first
 * context call and the first activity call each also run a first-time hook, once per session
 * instance, because the flag is cleared before the hook runs.
 */
package shared.session

import android.app.Activity
import android.content.Context

abstract class Session protected constructor() {
    protected abstract fun onCreate()
    protected abstract fun onDestroy()
    protected open fun inContext(context: Context) {}
    protected open fun inActivity(activity: Activity) {}
    protected open fun firstInContext(context: Context) {}
    protected open fun firstInActivity(activity: Activity) {}

    /**
     * The creators read this value when the session is created, and it replaces their own destroy
     * delay.
     */
    open val destroyDelayMs: Long = 5000

    var isFirstInContext = true
        private set
    var isFirstInActivity = true
        private set

    private var created = false
    private val connectedSessions = mutableListOf<Session>()
    fun connectSession(session: Session) {
        if (session == this) return
        // Connections are accepted only before _onCreate; later calls and duplicates are ignored,
        // and a session never connects to itself.
        if (!created && !connectedSessions.contains(session)) connectedSessions.add(session)
    }

    internal fun _inContext(context: Context) {
        if (isFirstInContext) {
            isFirstInContext = false
            firstInContext(context)
        }
        inContext(context)
        connectedSessions.forEach { it._inContext(context) }
    }

    internal fun _inActivity(activity: Activity) {
        if (isFirstInActivity) {
            isFirstInActivity = false
            firstInActivity(activity)
        }
        inActivity(activity)
        connectedSessions.forEach { it._inActivity(activity) }
    }

    internal fun _onCreate() {
        created = true
        onCreate()
        connectedSessions.forEach { it._onCreate() }
    }

    internal fun _onDestroy() {
        onDestroy()
        connectedSessions.forEach { it._onDestroy() }
    }
}
