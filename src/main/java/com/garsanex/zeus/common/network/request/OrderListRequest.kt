/*
 * Holds a user id, a token and a nullable integer page. toString prints them under the label
 * BoxListRequest.
 */
package com.garsanex.zeus.common.network.request

class OrderListRequest(
        var userId: String?,
        var token: String?,
        var page: Int?
){
    override fun toString(): String {
        return "BoxListRequest(userId=$userId, token=$token, page=$page)"
    }

}
