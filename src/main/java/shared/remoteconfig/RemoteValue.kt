/*
 * Holds one config value of type T under a string key, which subclasses resolve in order: test
 * value, then remote lookup, then the last held value, starting from the default. One listener is
 * kept at a time; updateValue re-resolves the value and calls the listener only when the stored
 * value differs from before.
 */
package shared.remoteconfig

abstract class RemoteValue<T : Any>(
    val key: String,
    default: T,
) {
    private var onValueChanged: ((T) -> Unit)? = null
    var testValue: T? = null
    /**
     * A new default also becomes the value while no remote or test value has replaced it.
     */
    var default: T = default
        set(newDefault) {
            field = newDefault
            if (isDefault) value = newDefault
        }
    protected var value: T = default
    protected var isDefault = true

    val valueAny: Any get() = get()
    val valueString: String get() = get().toString()
    val testValueString: String? get() = testValue?.toString()
    val testValueAny: Any? get() = testValue

    abstract fun get(): T
    abstract fun trySetTestValueString(newTestValue: String?): Boolean
    open fun release() {
        onValueChanged = null
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    fun onValueChanged(invokeNow: Boolean = true, onValueChanged: ((T) -> Unit)? = null) {
        this.onValueChanged = onValueChanged
        if (invokeNow) this.onValueChanged?.invoke(get())
    }

    protected fun updateValue() {
        val oldValue = value
        get()
        // Compares with equals, so re-fetching an identical remote value does not notify.
        if (value != oldValue) onValueChanged?.invoke(value)
    }

    fun onRemoteFetched(isSuccess: Boolean) {
        updateValue()
    }

    override fun toString(): String {
        return get().toString()
    }
}
