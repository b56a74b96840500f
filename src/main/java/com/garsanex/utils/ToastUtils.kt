package com.garsanex.utils

import android.content.Context
import android.widget.Toast

/**
 * Short toasts; a new one replaces the one still showing. A null context shows nothing.
 */
object ToastUtils {

    private var mToast: Toast? = null

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (context == null) {
            return
        }
        mToast?.cancel()
        mToast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
        mToast!!.show()
    }

    @JvmStatic
    fun showToast(context: Context?, resId: Int) {
        if (context == null) {
            return
        }
        showToast(context, context.getString(resId))
    }
}
