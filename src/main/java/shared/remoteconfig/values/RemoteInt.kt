/*
 * Resolves an Int config value by test override, then RemoteConfig.getInt, then the last held
 * value, and registers itself with RemoteConfig on construction.
 */
package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteInt(
    key: String,
    default: Int,
    testValue: Int? = null,
) : RemoteValue<Int>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): Int {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getInt(key)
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
            val parsed = newTestValue.lowercase().trim().toIntOrNull()
            testValue = parsed
            updateValue()
            // For example, " 42 " parses to 42 and returns true; "1.5" fails toIntOrNull, clears
            // the test value and returns false.
            return parsed != null
        }
    }
}
