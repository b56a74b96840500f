/*
 * Receives Rong Cloud push callbacks for notification clicks and arrivals. Both overrides ignore
 * the context and the message and return false, so no custom action runs here.
 */
package com.garsanex.zeus.view.broadcast

import android.content.Context
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

/**
 * 融云推送，继承推送消息接收器
 */
class IMNotificationReceiver : PushMessageReceiver() {

    /**
     * 推送消息点击
     */
    override fun onNotificationMessageClicked(context: Context?,
                                              message: PushNotificationMessage?): Boolean {
        // Returns false for every click, and the message is never read.
        return false
    }

    /**
     * 推送消息到达
     */
    override fun onNotificationMessageArrived(context: Context?,
                                              message: PushNotificationMessage?): Boolean {

        return false
    }

}
