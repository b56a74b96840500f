package com.garsanex.zeus.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.garsanex.zeus.common.constant.Constant

/**
 * Settings stored in the Constant.FILE_NAME preferences file, the one App.clearLogin wipes.
 */
object SharedPreferencesUtils {

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Stores value by its type; a null value removes the key.
     */
    fun put(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * The stored value, read with the type of default; default when the key is missing.
     */
    fun get(context: Context, key: String, default: Any): Any {
        val sp = prefs(context)
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString()) ?: default
        }
    }
}
