/** Stand-in for ShareSDK's Sina Weibo platform (sign-in and sharing service; not rebuilt here). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";
}
