/*
 * Holds a user id, a token, a fund id and an order type as nullable strings. toString prints all
 * four in constructor order.
 */
package com.garsanex.zeus.common.network.request

/**
 * 公益基金列表
 */
class WelfareListRequset(
        var userId: String?,
        var token: String?,
        var publicWefateFundId: String?,
        var orderType: String?
){
    override fun toString(): String {
        return "WelfareListRequset(userId=$userId, token=$token, publicWefateFundId=$publicWefateFundId, orderType=$orderType)"
    }

}
