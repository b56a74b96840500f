package com.garsanex.zeus.common.utils

import android.content.Context

/**
 * Text and size helpers.
 */
object StringUtils {

    fun isNullOrNoLength(s: String?): Boolean {
        return s == null || s.isEmpty()
    }

    /**
     * Screen width in px.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
