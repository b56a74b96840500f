/*
 * Carries nullable userId, token and timeStamp; toString concatenates them, so a null field prints
 * as the text null inside quotes.
 */
package com.garsanex.zeus.common.network.request

class AvatarUpdateRequest(
    var userId: String?,
    var token: String?,
    var timeStamp: String?
) {

    override fun toString(): String {
        return "AvatarUpdateRequest{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}'
    }
}
