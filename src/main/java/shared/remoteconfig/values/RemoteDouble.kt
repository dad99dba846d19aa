/*
 * Resolves a Double config value by test override, then RemoteConfig.getDouble, then the last held
 * value, and registers itself with RemoteConfig on construction.
 */
package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteDouble(
    key: String,
    default: Double,
    testValue: Double? = null,
) : RemoteValue<Double>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): Double {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getDouble(key)
        // Once a remote value is found, later default changes stop overwriting the value.
        if (remoteValue != null) isDefault = false
        value = remoteValue ?: value
        return value
    }

    override fun trySetTestValueString(newTestValue: String?): Boolean {
        if (newTestValue == null) {
            testValue = null
            updateValue()
            return true
        } else {
            val parsed = newTestValue.lowercase().trim().toDoubleOrNull()
            testValue = parsed
            updateValue()
            // For example, " 2.5 " parses to 2.5 and returns true; "abc" clears the test value and
            // returns false.
            return parsed != null
        }
    }
}
