/*
 * Holds a user id, a token and a timeStamp. toString quotes each value and uses the label
 * UserRequest, so its output has the same format as UserRequest's.
 */
package com.garsanex.zeus.common.network.request

class ShareRequest(
    var userId: String?,
    var token: String?,
    var timeStamp: String?
) {
    override fun toString(): String {
        return "UserRequest{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}'
    }
}
