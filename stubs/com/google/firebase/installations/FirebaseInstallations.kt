// Stand-in for Firebase Installations (not served here): the installation id is a random id kept
// in this app's preferences, and its token is made from it.
package com.google.firebase.installations

import android.app.Application
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstallationTokenResult(val token: String)

class FirebaseInstallations private constructor() {
    companion object {
        private val inst = FirebaseInstallations()
        fun getInstance() = inst
    }

    private fun application() = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as Application

    val id: Task<String>
        get() {
            val prefs = application().getSharedPreferences("firebase.installations", Context.MODE_PRIVATE)
            val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("id", it).apply()
            }
            return Tasks.forResult(id)
        }

    fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> =
        Tasks.forResult(InstallationTokenResult("${id.result}.${System.currentTimeMillis() / 1000}"))
}
