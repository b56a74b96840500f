/*
 * Stateless wrappers over Build, PackageManager and InputMethodManager, so the calls can be made
 * in any order.
 */
package com.garsanex.zeus.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Device and app facts.
 */
object SystemUtil {

    fun getSystemModel(): String {
        return Build.MODEL
    }

    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    fun getAppVersionName(context: Context?): String {
        if (context == null) {
            return ""
        }
        // A missing package, any other exception, or a null versionName all give "", so the caller
        // never has to handle null.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The view only supplies the window token, and if the input service is unavailable nothing
     * happens.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
