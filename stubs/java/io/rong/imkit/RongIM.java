/**
 * Stand-in for RongCloud's RongIM (IM service; no IM server is here): init installs the default
 * extension module; connect answers on the main looper (a blank token is incorrect, otherwise the
 * user id is the token's part after its last ':'); the caches, listeners and quiet hours are kept;
 * startPrivateChat opens the app's conversation screen through its rong:// intent filter.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RongIMClient client;
    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener behaviorListener;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private String quietHoursStart;
    private int quietHoursSpanMinutes;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        client = new RongIMClient();
        if (RongExtensionManager.getInstance().getExtensionModules().isEmpty()) {
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(() -> {
            if (token == null || token.trim().isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                RongIMClientWrapper.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                callback.onSuccess(token.substring(token.lastIndexOf(':') + 1));
            }
        });
    }

    /**
     * isCacheUserInfo is ignored in this stub; in RongCloud's IM kit it decides whether the user
     * info the provider returns is cached locally.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) {
            groupCache.put(group.getId(), group);
        }
    }

    public void disconnect() {
        RongIMClientWrapper.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()
                + "/conversation/private?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This stub only stores the values and always answers onSuccess, while RongCloud's IM kit
     * saves quiet hours through its server and can answer the callback with onError.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, final RongIMClient.OperationCallback callback) {
        quietHoursStart = startTime;
        quietHoursSpanMinutes = spanMinutes;
        MAIN.post(callback::onSuccess);
    }

    public void removeNotificationQuietHours(final RongIMClient.OperationCallback callback) {
        quietHoursStart = null;
        quietHoursSpanMinutes = 0;
        MAIN.post(callback::onSuccess);
    }
}
