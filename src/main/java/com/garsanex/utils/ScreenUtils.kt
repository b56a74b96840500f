package com.garsanex.utils

import android.content.Context
import android.content.res.Resources

/**
 * Screen unit conversions.
 */
object ScreenUtils {

    /**
     * dp to px, rounded; without a context the system display metrics are used.
     */
    fun dip2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
