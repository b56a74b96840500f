/*
 * Holds a user id, a sedNo and a token. sedNo comes second in the constructor, unlike
 * NoPayRequset, where it comes third.
 */
package com.garsanex.zeus.common.network.request

class UnsubcribeRequset (
        var userId: String?,
        var sedNo: String?,
        var token: String?
){
    override fun toString(): String {
        return "UnsubcribeRequset(userId=$userId, sedNo=$sedNo, token=$token)"
    }

}
