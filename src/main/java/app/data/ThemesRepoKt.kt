/*
 * Declares the preferences DataStore named "themes" on Context and the integer key that holds the
 * theme.
 */
@file:JvmName("ThemesRepoKt")

package app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate gives one DataStore for this name, whichever Context it is read from.
 */
val Context.themesDataStore: DataStore<Preferences> by preferencesDataStore(name = "themes")
val themesDataStoreTheme = intPreferencesKey("theme")
