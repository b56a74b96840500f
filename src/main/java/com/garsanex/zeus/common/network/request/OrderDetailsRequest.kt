/*
 * Holds a user id, a token and a sedNo as nullable strings, and toString prints all three.
 */
package com.garsanex.zeus.common.network.request

class OrderDetailsRequest(
        var userId: String?,
        var token: String?,
        var sedNo: String?
){
    override fun toString(): String {
        return "OrderDetailsRequest(userId=$userId, token=$token, sedNo=$sedNo)"
    }
}
