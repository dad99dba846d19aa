/*
 * Resolves a Float config value by test override, then RemoteConfig.getFloat, then the last held
 * value, and registers itself with RemoteConfig on construction.
 */
package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteFloat(
    key: String,
    default: Float,
    testValue: Float? = null,
) : RemoteValue<Float>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): Float {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getFloat(key)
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
            val parsed = newTestValue.lowercase().trim().toFloatOrNull()
            testValue = parsed
            updateValue()
            // For example, "1.5 " parses to 1.5 and returns true; "x" clears the test value and
            // returns false.
            return parsed != null
        }
    }
}
