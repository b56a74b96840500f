/*
 * Holds a user id, a token and a page, all as nullable strings.
 */
package com.garsanex.zeus.common.network.request

class NewsListRequest(
    var userId: String?,
    var token: String?,
    var page: String?
) {
    override fun toString(): String {
        return "NewsListRequest(userId=$userId, token=$token, page=$page)"
    }

}
