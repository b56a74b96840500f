package com.garsanex.zeus.common.utils

import android.os.CountDownTimer

/**
 * 定时工具类
 */
object TimerUtils {

    /**
     * 定时器
     */
    private var time: TimeCount? = null

    /**
     * 初始化定时器
     * @param second Long 倒计时总时长（秒）
     * @param interval Long 回调间隔（秒）
     * @param listener TimerListener 定时器接口
     */
    fun initTimeCount(second:Long,interval:Long,listener: TimerListener)
    {
        // Seconds become milliseconds: second=60, interval=1 gives a 60000 ms countdown ticking
        // every 1000 ms. A countdown still running is cancelled first.
        time?.cancel()
        time = TimeCount(second*1000,1000*interval,listener)
    }

    /**
     * 开始定时
     */
    fun startTime() {
        // Does nothing before initTimeCount has been called.
        if (time!=null)
            time!!.start()
    }

    /**
     * 停止定时
     */
    fun cancleTime()
    {
        if (time!=null)
            time!!.cancel()
    }

    /**
     * 定时销毁操作
     */
    fun onDestroy(){
        cancleTime()
        // Clearing the reference makes later start and cancel calls no-ops until initTimeCount
        // runs again.
        time=null
    }

    /**
     * 定时器的回调接口
     */
    interface TimerListener
    {
        fun onTimeFinish()
        fun onTimeTick(millisUntilFinished: Long)
    }
    class TimeCount(millisInFuture: Long, countDownInterval: Long, val listener: TimerListener) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            listener.onTimeTick(millisUntilFinished)
        }
        override fun onFinish() {
            listener.onTimeFinish()
        }
    }
}
