// Stand-in for Firebase Analytics (not served here): each event is written to Logcat.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    var isCollectionEnabled = true
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (isCollectionEnabled) Log.i("FirebaseAnalytics", if (params == null) name else "$name $params")
    }
}
