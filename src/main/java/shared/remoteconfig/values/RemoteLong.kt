/*
 * Resolves a Long config value by test override, then RemoteConfig.getLong, then the last held
 * value, and registers itself with RemoteConfig on construction.
 */
package shared.remoteconfig.values

import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteValue

class RemoteLong(
    key: String,
    default: Long,
    testValue: Long? = null,
) : RemoteValue<Long>(key, default) {
    init {
        this.testValue = testValue
        get()

        RemoteConfig.addValue(this)
    }

    override fun get(): Long {
        if (testValue != null) return testValue!!
        val remoteValue = RemoteConfig.getLong(key)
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
            val parsed = newTestValue.lowercase().trim().toLongOrNull()
            testValue = parsed
            updateValue()
            // For example, " 7 " parses to 7 and returns true; "7L" fails to parse, clears the
            // test value and returns false.
            return parsed != null
        }
    }
}
