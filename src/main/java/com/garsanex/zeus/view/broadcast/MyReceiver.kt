/*
 * Handles JPush broadcasts by switching on the intent action, logging each case and acting only
 * when the user opens a notification. For an opened notification, the extra JSON is parsed into a
 * MsgSingleBean and handed to a lazily created MsgHelper for selectJump; the helper gets this
 * receiver as its MsgView. printBundle turns the extras into a readable string for the first log
 * line. clickAction needs mHelper to be set beforehand, and onReceive sets it right before calling
 * it.
 */
package com.garsanex.zeus.view.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.utils.LogUtils
import com.garsanex.zeus.presenter.MsgHelper
import com.garsanex.zeus.presenter.viewinter.MsgView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver(), MsgView {

    /**
     * Null until this instance handles its first opened notification, then created once and
     * reused.
     */
    private var mHelper: MsgHelper? = null

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // printBundle runs on every broadcast before the action is checked, so all extras appear
        // in the log.
        LogUtils.d("$TAG[MyReceiver] onReceive - ${intent.action}, extras: ${printBundle(
                bundle)}")

        if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
            val regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)
            LogUtils.d("$TAG[MyReceiver] 接收Registration Id : $regId")
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
            LogUtils.d("$TAG[MyReceiver] 接收到推送下来的自定义消息: ${bundle.getString(JPushInterface.EXTRA_MESSAGE)}")
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
            LogUtils.d("$TAG[MyReceiver] 接收到推送下来的通知")
            val msg_id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
            LogUtils.d("$TAG[MyReceiver] 接收到推送下来的通知的ID: $msg_id")
            LogUtils.d("推送的通知--EXTRA_EXTRA------>" + bundle.getString(JPushInterface.EXTRA_EXTRA))
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {

            LogUtils.d("$TAG[MyReceiver] 用户点击打开了通知")
            // Throws if the opened notification has no extra string, because the parsing below
            // depends on it.
            val jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA)!!
            LogUtils.d("推送的通知--EXTRA_EXTRA------>${jsonString}")
            if (null == mHelper) {
                mHelper = MsgHelper(context, this)
            }
            clickAction(context, jsonString)
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action) {
            LogUtils.d("$TAG[MyReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle.getString(JPushInterface.EXTRA_EXTRA)}")

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE == intent.action) {
            // Defaults to false when the extra is absent.
            val connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
            LogUtils.w("$TAG[MyReceiver]${intent.action} connected state change to $connected")
        } else {
            LogUtils.d("$TAG[MyReceiver] Unhandled intent - ${intent.action}")
        }
    }

    fun clickAction(context: Context, jsonString: String) {
        try {
            val msgBean = Gson().fromJson(jsonString, MsgSingleBean::class.java)
            // Throws if mHelper was never set, so any caller outside onReceive must create it
            // first. Only JSON syntax errors are caught, and they are just printed.
            mHelper!!.run {
                selectJump(msgBean, 1)
            }

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }



    companion object {
        private var TAG = "JPush"

        // 打印所有的 intent extra 数据
        private fun printBundle(bundle: Bundle): String {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                // Typed reads are needed here because a plain getString returns null for int and
                // boolean values.
                if (JPushInterface.EXTRA_NOTIFICATION_ID == key) {
                    sb.append("\nkey:$key, value:${bundle.getInt(key)}")
                } else if (JPushInterface.EXTRA_CONNECTION_CHANGE == key) {
                    sb.append("\nkey:$key, value:${bundle.getBoolean(key)}")
                } else if (JPushInterface.EXTRA_EXTRA == key) {
                    // An empty or missing extra adds no line and is only logged.
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        LogUtils.i("${TAG}This message has no Extra data")
                        continue
                    }

                    try {
                        // Each top-level key gets its own line; for the extra {"a":1,"b":"x"}, the
                        // lines end in [a - 1] and [b - x].
                        val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next().toString()
                            sb.append(
                                    "\nkey:$key, value: [$myKey - ${json.optString(
                                            myKey)}]")
                        }
                    } catch (e: JSONException) {
                        // Invalid JSON adds nothing for this key, and the loop carries on with the
                        // remaining keys.
                        LogUtils.e("${TAG}Get message extra JSON error!")
                    }

                } else {
                    sb.append("\nkey:$key, value:${bundle.getString(key)}")
                }
            }
            return sb.toString()
        }
    }
}
