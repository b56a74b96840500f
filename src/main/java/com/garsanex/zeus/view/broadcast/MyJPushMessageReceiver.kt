/*
 * Relays JPush tag and alias operation results to the TagAliasOperatorHelper singleton, then lets
 * the base receiver do its own handling. Each override calls the helper before calling super.
 */
package com.garsanex.zeus.view.broadcast

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.garsanex.zeus.common.utils.jpush.TagAliasOperatorHelper

/**
 * jpush标签、别名操作广播
 */
class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().run {
            // The !! casts throw if the library passes a null context or message, and in that case
            // super is never reached.
            onTagOperatorResult(context!!, jPushMessage!!)
        }
        super.onTagOperatorResult(context, jPushMessage)

    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().run {
            onCheckTagOperatorResult(context!!, jPushMessage!!)
        }
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().run {
            onAliasOperatorResult(context!!, jPushMessage!!)
        }
        super.onAliasOperatorResult(context, jPushMessage)
    }
}
