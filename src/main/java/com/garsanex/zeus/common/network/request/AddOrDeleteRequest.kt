/*
 * Bundles userId, token and pushMessageId, all nullable, as request parameters, and toString
 * prints them in braces for logging.
 */
package com.garsanex.zeus.common.network.request

/**
 * 推送消息
 */
class AddOrDeleteRequest(
    var userId: String?,
    var token: String?,
    var pushMessageId: String?
){


    override fun toString(): String {
        return "PushMsgRequest{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", page='" + pushMessageId + '\'' +
                '}'
    }
}
