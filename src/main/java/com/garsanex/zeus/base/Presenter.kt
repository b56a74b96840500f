package com.garsanex.zeus.base

import android.content.Context
import com.garsanex.zeus.common.network.HttpUtils

/**
 * Base of the screen helpers. onCreate is for set-up the helper needs before use, onDestory
 * releases what it holds.
 */
abstract class Presenter {

    abstract fun onCreate()

    abstract fun onDestory()

    /*******************
     * 提示dialog: the same confirm dialog as HttpUtils.dialogHint (ok → onOk, cancel or back →
     * onCancle)
     */
    fun dialogHint(listener: OnDialogListener, des: String, context: Context) {
        HttpUtils.dialogHint(listener, des, context)
    }

    interface OnDialogListener {
        fun onOk()

        fun onCancle()

        /**
         * Has an empty default body, so implementers need only onOk() and onCancle().
         */
        fun onOk(content: String) {

        }
    }
}
