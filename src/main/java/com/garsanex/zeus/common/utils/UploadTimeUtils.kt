/*
 * Keeps one process-wide set of private fields: a handler, a timer with its task, and an order
 * number starting as "0".
 */
package com.garsanex.zeus.common.utils

import android.os.Handler
import java.util.Timer
import java.util.TimerTask

object UploadTimeUtils {

    private var mHandler: Handler? = null

    /**
     * 定时器
     */
    private var mTimer: Timer? = null

    /**
     * 定时器线程
     */
    private var mtimerTask: TimerTask? = null

    /**
     * 订单号
     */
    private var mOrderNo: String ="0"
}
