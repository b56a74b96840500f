/*
 * Carries nullable userId, token and productOrderBoxId as request parameters, all mutable and
 * printed by toString.
 */
package com.garsanex.zeus.common.network.request

/**
 * 订单详情接口请求参数
 */
class BoxDetailsRequest(
    var userId: String?,
    var token: String?,
    var productOrderBoxId: String?
){


    override fun toString(): String {
        return "OrderDetailsRequest(userId=$userId, token=$token, productOrderBoxId=$productOrderBoxId)"
    }
}
