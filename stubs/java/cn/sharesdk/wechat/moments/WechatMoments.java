/** Stand-in for ShareSDK's WeChat Moments platform (sign-in and sharing service; not rebuilt here). */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";
}
