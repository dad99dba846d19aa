package shared

import java.util.Locale
import org.json.JSONObject

/**
 * key-value of local strings (JSON);
 * @param [localesList] translations list
 * @property [returnNullIfEmptyOrBlank] if true, requested missing value will be null (default value is true)
 */
class LocaledStrings(
    val localesList: HashMap<String, HashMap<String, String>>
) {
    companion object {
        /**
         * Expected shape is {"en": {"key": "text"}}. Any exception while reading makes the whole
         * result null, never a partial map.
         */
        fun fromJson(json: String): LocaledStrings? {
            val locales = HashMap<String, HashMap<String, String>>(36)
            try {
                val obj = JSONObject(json)
                // For each locale
                val localeKeys = obj.keys()
                while (localeKeys.hasNext()) {
                    val localeKey = localeKeys.next()
                    // Empty or blank locale codes are skipped.
                    if (localeKey != null && localeKey.isNotEmpty() && !localeKey.isBlank()) {
                        // A locale entry whose value is not an object is skipped rather than
                        // failing the parse.
                        val localeObj = obj.optJSONObject(localeKey) ?: continue
                        // For each value
                        val values = HashMap<String, String>(36)
                        val valueKeys = localeObj.keys()
                        while (valueKeys.hasNext()) {
                            val valueKey = valueKeys.next()
                            if (valueKey != null) {
                                val value = localeObj.getString(valueKey)
                                values[valueKey] = value
                            }
                        }
                        locales[localeKey] = values
                    }
                }
                // With no usable locale the result is null, so an instance never holds an empty
                // map.
                if (locales.size == 0)
                    return null
                return LocaledStrings(locales)
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * Checked by every getString overload.
     */
    var returnNullIfEmptyOrBlank = true

    /**
     * Get locale value
     * @param [key] string key
     * @param [locale] code of locale
     * @return locale value or null if not exist
     */
    fun getString(key: String, locale: String): String? {
        // The locale code must match a stored key exactly; there is no fallback to another locale.
        if (!localesList.containsKey(locale))
            return null
        val values = localesList[locale] ?: return null
        if (!values.containsKey(key))
            return null
        return values[key].let {
            if (returnNullIfEmptyOrBlank && (it == null || it.isEmpty() || it.isBlank()))
                null
            else
                it
        }
    }

    /**
     * Get locale value
     * @param [key] string key
     * @param [locale] locale (or null set [Locale.getDefault])
     * @return locale value or null if not exist
     */
    fun getString(key: String, locale: Locale? = null): String? {
        // Only the language is used, e.g. Locale("en", "US") looks up "en".
        val locCode = locale?.language ?: Locale.getDefault().language
        return getString(key, locCode).let {
            if (returnNullIfEmptyOrBlank && (it == null || it.isEmpty() || it.isBlank()))
                null
            else
                it
        }
    }

    /**
     * Get locale value
     * @param [key] string key
     * @return locale value or null if not exist
     */
    fun getString(key: String): String? {
        return getString(key, Locale.getDefault().language).let {
            if (returnNullIfEmptyOrBlank && (it == null || it.isEmpty() || it.isBlank()))
                null
            else
                it
        }
    }
}
