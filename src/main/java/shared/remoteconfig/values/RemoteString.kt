package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteString(
    key: String,
    default: String,
    testValue: String? = null,
) : RemoteValue<String>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): String {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getString(key)
        if (remoteValue != null) isDefault = false
        value = remoteValue ?: value
        return value
    }

    /**
     * The string is kept as it is; null clears the test value.
     */
    override fun trySetTestValueString(newTestValue: String?): Boolean {
        testValue = newTestValue
        updateValue()
        return true
    }
}
