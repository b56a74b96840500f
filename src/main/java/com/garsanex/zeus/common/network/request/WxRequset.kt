/*
 * Holds a read-only user id, sedNo and token. token has no default, so a caller that skips the
 * first two must pass token by name.
 */
package com.garsanex.zeus.common.network.request

class WxRequset(
        val userId: String?=null,
        val sedNo: String?=null,
        val token: String?
        ){
    override fun toString(): String {
        return "WxRequset(userId=$userId, sedNo=$sedNo, token=$token)"
    }

}
