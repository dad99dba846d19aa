// Stand-in for Firebase Remote Config (not served here). Defaults, settings and activation work
// as the service's do; a fetch reads its key/values from the local JSON object file named by the
// system property "remoteconfig.file" (none set: the fetch succeeds with no values), at most once
// per minimum fetch interval.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import org.json.JSONObject

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds = 12L * 60 * 60
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig internal constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults = mapOf<String, String>()
    private var fetched: Map<String, String>? = null
    private var active = mapOf<String, String>()
    private var lastFetchMs = 0L

    /** Every key that has a default or an activated value, with its value as a string. */
    val all: Map<String, String> get() = defaults + active

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    fun fetch(): Task<Void?> {
        val now = System.currentTimeMillis()
        if (fetched != null && now - lastFetchMs < settings.minimumFetchIntervalInSeconds * 1000) return Tasks.forResult(null)
        return try {
            val json = System.getProperty("remoteconfig.file")?.let { JSONObject(File(it).readText()) }
            fetched = json?.keys()?.asSequence()?.associateWith { json.get(it).toString() } ?: emptyMap()
            lastFetchMs = now
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** Makes the last fetched values active; true when they were new. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        val changed = values != active
        active = values
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = all[key] ?: ""

    fun getDouble(key: String): Double = all[key]?.toDoubleOrNull() ?: 0.0

    fun getBoolean(key: String): Boolean = all[key]?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")
}
