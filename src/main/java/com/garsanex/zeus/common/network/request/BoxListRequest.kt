/*
 * Carries nullable userId, token and orderType request parameters, mutable after construction and
 * printed by toString.
 */
package com.garsanex.zeus.common.network.request

/**
 * 箱子列表接口请求参数
 */
class BoxListRequest(
    var userId: String?,
    var token: String?,
    var orderType: String?
){


    override fun toString(): String {
        return "BoxListRequest(userId=$userId, token=$token, orderType=$orderType)"
    }
}
