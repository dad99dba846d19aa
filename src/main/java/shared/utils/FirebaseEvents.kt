/*
 * Sends named analytics events to the Firebase instance supplied by SharedApp's app interface, and
 * can echo each one to Logcat first. The Pair overload packs up to six string key/value pairs into
 * a Bundle and hands it to the Bundle version.
 */
package shared.utils

import android.os.Bundle
import android.util.Log

import shared.SharedApp

/**
 * When true, every event is also written to Logcat at error level before it is sent.
 */
var showEventsInLogs: Boolean = false

fun event(name: String, params: Bundle? = null) {
    if (showEventsInLogs) {
        if (params != null) Log.e("AppEvent", "$name | $params") else Log.e("AppEvent", name)
    }
    // If getFirebaseAnalytics() returns null, the event is dropped without error.
    SharedApp.appInterface.getFirebaseAnalytics()?.logEvent(name, params)
}

fun event(
    name: String,
    param0: Pair<String, String>,
    param1: Pair<String, String>? = null,
    param2: Pair<String, String>? = null,
    param3: Pair<String, String>? = null,
    param4: Pair<String, String>? = null,
    param5: Pair<String, String>? = null
) {
    // A later pair with the same key overwrites an earlier one in the Bundle.
    event(name, Bundle().apply {
        putString(param0.first, param0.second)
        param1?.let {
            putString(it.first, it.second)
        }
        param2?.let {
            putString(it.first, it.second)
        }
        param3?.let {
            putString(it.first, it.second)
        }
        param4?.let {
            putString(it.first, it.second)
        }
        param5?.let {
            putString(it.first, it.second)
        }
    })
}
