/**
 * Stand-in for JPush's JPushMessageReceiver (push service): turns a
 * "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast (int "sequence", String "alias", int
 * "errorCode", String "op": "alias", "tag" or "check_tag") into a JPushMessage and the matching
 * callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getStringExtra("alias"), intent.getIntExtra("errorCode", 0));
        String op = intent.getStringExtra("op");
        if ("alias".equals(op)) {
            onAliasOperatorResult(context, message);
        } else if ("tag".equals(op)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(op)) {
            onCheckTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
