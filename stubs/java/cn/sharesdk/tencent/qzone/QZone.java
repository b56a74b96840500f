/** Stand-in for ShareSDK's QZone platform (sign-in and sharing service; not rebuilt here). */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";
}
