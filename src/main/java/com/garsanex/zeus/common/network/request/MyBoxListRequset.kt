/*
 * Holds user id, token, timestamp and a nullable page number for requesting one page of boxes.
 */
package com.garsanex.zeus.common.network.request

class MyBoxListRequset(
    var userId: String?,
    var token: String?,
    var timeStamp: String?,
    // 第几页
    var page: Int?
) {

    override fun toString(): String {
        return "MyBoxListRequset(userId=$userId, token=$token, timeStamp=$timeStamp, page=$page)"
    }
}
