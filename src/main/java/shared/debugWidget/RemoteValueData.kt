package shared.debugWidget

/**
 * One remote value as the overlay lists it: its type ("int", "long", "float", "double",
 * "boolean", "string") and its value, test value and default as texts.
 */
data class RemoteValueData(
    val key: String,
    val type: String,
    val value: String,
    val testValue: String?,
    val defaultValue: String?,
    val valid: Boolean = true,
    val testValueSet: Boolean = false,
)
