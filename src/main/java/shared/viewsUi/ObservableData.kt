/*
 * Holds one value and calls every registered observer with it on each set, skipping equal values
 * when noRepeatValue is on; observe returns its lambda so the caller can later remove it.
 */
package shared.viewsUi

class ObservableData<T>(init:T, val noRepeatValue:Boolean = false) {

    var value:T = init
        private set

    private var listeners:ListenersHandler<(T) -> Unit> = ListenersHandler()

    fun set(value:T) {
        if (noRepeatValue && this.value == value) return
        this.value = value
        listeners.applyDirtObservers()
        // A copy, so a listener may change the observers and set again while this pass runs.
        for (listener in listeners.listeners.toList()) {
            // Passes this.value, so if an earlier listener set again, later listeners get the
            // newer value.
            listener.invoke(this.value)
        }
    }

    fun lastAndObserve(observer:(T) -> Unit):(T) -> Unit {
        observer.invoke(value)
        return observe(observer)
    }

    fun observe(observer:(T) -> Unit):(T) -> Unit {
        listeners.addListener(observer)
        return observer
    }

    fun removeObserver(observer:(T) -> Unit):Boolean {
        return listeners.removeListener(observer)
    }

    fun removeAllObservers() {
        listeners.removeAllListeners()
    }

}
