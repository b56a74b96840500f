/*
 * Holds an integer id, a nickname and an avatar URL as mutable fields, defaulting to 0 and null,
 * and prints them in toString.
 */
package com.garsanex.jupiter.common.network.model

class GroupOrUserInfoBean(
        // 融云id
        var rongYunId: Int = 0,
        // 昵称
        var nickName: String? = null,
        //头像
        var avatarUrl: String? = null

) {
    override fun toString(): String {
        return "GroupOrUserInfoBean(rongYunId=" + rongYunId + ", nickName=" + nickName + ", avatarUrl=" + avatarUrl + ")"
    }
}
