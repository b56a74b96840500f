/** Stand-in for RongCloud's PushNotificationMessage (IM push): what a push broadcast carries. */
package io.rong.push.notification;

public class PushNotificationMessage {
    final String targetId;
    final String pushTitle;
    final String pushContent;

    PushNotificationMessage(String targetId, String pushTitle, String pushContent) {
        this.targetId = targetId;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }
}
