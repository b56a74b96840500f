/*
 * Holds a user id, a token and a timeStamp. toString quotes each value, so nulls print as 'null',
 * and its output matches ShareRequest's.
 */
package com.garsanex.zeus.common.network.request

class UserRequest(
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
