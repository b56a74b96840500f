package com.garsanex.zeus.common.network.model

/**
 * WeChat sign-in request: the WeChat user's openId, name and avatar URL.
 */
class WechatData(
        var openId: String,
        var userName: String,
        var avatar: String) {
    override fun toString(): String {
        return "WechatData(openId=$openId, userName=$userName, avatar=$avatar)"
    }
}
