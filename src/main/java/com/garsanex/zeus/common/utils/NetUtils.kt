package com.garsanex.zeus.common.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity checks.
 */
object NetUtils {

    const val NETWORK_NONE = -1

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE ...), or
     * NETWORK_NONE when there is none.
     */
    fun getNetWorkState(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return if (info != null && info.isConnected) info.type else NETWORK_NONE
    }
}
