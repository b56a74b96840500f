/*
 * Carries a nullable code, user name, portrait and creation time with no defaults, so callers pass
 * all four; toString prints each, null included.
 */
package com.garsanex.jupiter.common.network.model

class IMUserInfoBean(
        var code: Int?,
        // 昵称
        var userName: String?,
        //头像
        var userPortrait: String?,
        var createTime: String?
) {
    override fun toString(): String {
        return "IMUserInfoBean(code=" + code + ", userName=" + userName + ", userPortrait=" + userPortrait + ", createTime=" + createTime + ")"
    }
}
