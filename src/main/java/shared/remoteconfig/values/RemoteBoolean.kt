package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteBoolean(
    key: String,
    default: Boolean,
    testValue: Boolean? = null,
) : RemoteValue<Boolean>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): Boolean {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getBoolean(key)
        if (remoteValue != null) isDefault = false
        value = remoteValue ?: value
        return value
    }

    /**
     * "true"/"1" and "false"/"0" are read; anything else clears the test value and returns false.
     */
    override fun trySetTestValueString(newTestValue: String?): Boolean {
        val parsed = when (newTestValue?.lowercase()?.trim()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> null
        }
        testValue = parsed
        updateValue()
        return newTestValue == null || parsed != null
    }
}
