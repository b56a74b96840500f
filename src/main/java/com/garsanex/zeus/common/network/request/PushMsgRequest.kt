/*
 * Holds a user id, a token and a nullable integer page. toString wraps each value in single
 * quotes, so a null page prints as 'null'.
 */
package com.garsanex.zeus.common.network.request

class PushMsgRequest(var userId: String?, var token: String?, var page: Int?) {
    override fun toString(): String {
        return "PushMsgRequest{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", page='" + page + '\'' +
                '}'
    }
}
