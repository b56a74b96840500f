/**
 * Stand-in for JPush's JPushInterface (push service; no push server is here): the broadcast action
 * and extra names the app's receivers read; setAlias / deleteAlias answer through the app's
 * JPushMessageReceiver with a "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast to the app's
 * package (int "sequence", String "alias", int "errorCode" 0, String "op" "alias").
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static boolean debugMode;

    public static void init(Context context) {
        // Nothing to register with: there is no push server.
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        answer(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context, sequence, null);
    }

    private static void answer(Context context, int sequence, String alias) {
        // Extra names shared with cn.jpush.android.service.JPushMessageReceiver.
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", 0);
        intent.putExtra("op", "alias");
        context.sendBroadcast(intent);
    }
}
