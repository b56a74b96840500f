/*
 * Holds only the user id and token sent for the home request.
 */
package com.garsanex.zeus.common.network.request

class HomeRequset(
    var userId: String?,
    var token: String?
) {
    override fun toString(): String {
        return "HomeRequset(userId=$userId, token=$token)"
    }
}
