/*
 * Carries nullable userId, token and timeStamp request parameters, rendered by toString in
 * constructor order.
 */
package com.garsanex.zeus.common.network.request

class AddressListRequest(
    var userId: String?,
    var token: String?,
    var timeStamp: String?
) {
    override fun toString(): String {
        return "AddressListRequest(userId=$userId, token=$token, timeStamp=$timeStamp)"
    }
}
