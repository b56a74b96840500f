package com.garsanex.utils

import android.util.Log

/**
 * Log wrapper gated by mDebuggable: a call logs only when mDebuggable is at least its level
 * (error 1, warn 2, info 3, debug 4), so 0 turns logging off.
 */
object LogUtils {

    private const val TAG = "LogUtils"

    private const val LEVEL_ERROR = 1
    private const val LEVEL_WARN = 2
    private const val LEVEL_INFO = 3
    private const val LEVEL_DEBUG = 4

    var mDebuggable = LEVEL_DEBUG

    fun d(msg: String) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(TAG, msg)
        }
    }

    fun i(msg: String) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(TAG, msg)
        }
    }

    fun w(msg: String) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(TAG, msg)
        }
    }

    fun e(msg: String) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(TAG, msg)
        }
    }
}
