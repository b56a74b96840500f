/*
 * Holds a user id, a token and a sedNo, all nullable. toString prints them under the label
 * BaseRequset.
 */
package com.garsanex.zeus.common.network.request

class NoPayRequset(
        var userId: String?,
        var token: String?,
        var sedNo: String?
) {
    override fun toString(): String {
        return "BaseRequset(userId=$userId, token=$token, sedNo=$sedNo)"
    }


}
