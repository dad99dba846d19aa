// Stand-in for Firebase Remote Config's ktx accessors.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

private val instance = FirebaseRemoteConfig()

/**
 * Needs no initialized FirebaseApp, unlike the real accessor.
 */
val Firebase.remoteConfig: FirebaseRemoteConfig get() = instance

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit) =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
