/** Stand-in for ShareSDK's PlatformDb (sign-in service; not rebuilt here): the signed-in user, never set. */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
