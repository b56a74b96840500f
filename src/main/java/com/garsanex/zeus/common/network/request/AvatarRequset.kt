/*
 * Carries nullable userId and token, rendered together by toString.
 */
package com.garsanex.zeus.common.network.request

class AvatarRequset(
    var userId: String?,
    var token: String?
) {
    override fun toString(): String {
        return "AvatarRequset(userId=$userId, token=$token)"
    }
}
