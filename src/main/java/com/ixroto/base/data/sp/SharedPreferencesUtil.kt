/*
 * Reads and writes strings in the private "app_preferences" file, looking the file up through App
 * on every access.
 */
package com.ixroto.base.data.sp

import android.content.Context
import com.ixroto.base.app.App

/**
 * The app's own preferences.
 */
object SharedPreferencesUtil {
    private val preferences
        get() = App.getApp().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Null when the key was never written.
     */
    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
