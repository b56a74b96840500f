/**
 * Stand-in for RongCloud's PushMessageReceiver (IM push; no push service is here): turns the
 * broadcasts "io.rong.push.intent.MESSAGE_ARRIVED" / "io.rong.push.intent.MESSAGE_CLICKED" (string
 * extras "targetId", "pushTitle", "pushContent") into the callbacks. A click the app leaves to the
 * SDK (returns false) opens the private chat with targetId.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    private static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"),
                intent.getStringExtra("pushTitle"), intent.getStringExtra("pushContent"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message) && message.targetId != null) {
                RongIM.getInstance().startPrivateChat(context, message.targetId, message.pushTitle);
            }
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
