/** Stand-in for ShareSDK's QQ platform (sign-in and sharing service; not rebuilt here). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";
}
