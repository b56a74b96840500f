/*
 * Result of a successful login: five nullable strings, all required as constructor arguments since
 * none has a default.
 */
package com.garsanex.zeus.common.network.model

/**
 * 登录成功实体类
 */
class LoginResultBean(
    var nickName: String?,
    var token: String?,
    var userId: String?,
    var rongyuntoken: String?,
    var avatar : String?
) {
    override fun toString(): String {
        return "LoginResultBean(nickName=$nickName, token=$token, userId=$userId, rongyuntoken=$rongyuntoken, avatar=$avatar)"
    }
}
