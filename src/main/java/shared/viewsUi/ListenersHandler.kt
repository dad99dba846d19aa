/*
 * Keeps a listener list whose changes are staged: adding or removing edits a pending list and
 * marks it dirty. The visible list only takes the pending contents when applyDirtObservers runs,
 * which forListeners does before each pass.
 */
package shared.viewsUi

class ListenersHandler<T> {
    private val listenersList: MutableList<T> = mutableListOf()
    private val newListeners: MutableList<T> = mutableListOf()
    private var dirty = false

    val listeners: List<T> get() = listenersList

    fun addListener(listener: T): T {
        // A listener that is already pending is not added twice.
        if (listener !in newListeners) {
            newListeners.add(listener)
            dirty = true
        }
        return listener
    }

    fun removeListener(listener: T): Boolean {
        if (newListeners.remove(listener)) {
            dirty = true
            return true
        }
        return false
    }

    fun removeAllListeners() {
        dirty = true
        newListeners.clear()
    }

    inline fun forListeners(block: T.() -> Unit) {
        applyDirtObservers()
        // A copy, so a nested pass may apply changes while this one runs.
        for (l in listeners.toList()) {
            l.block()
        }
    }

    fun applyDirtObservers() {
        if (dirty) {
            dirty = false
            listenersList.clear()
            listenersList.addAll(newListeners)
        }
    }
}
