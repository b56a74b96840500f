/*
 * Holds four nullable strings, each a required constructor argument.
 */
package com.garsanex.zeus.common.network.model

/**
 * 意见反馈请求体
 */
class SuggestiuonRequest(
        var userId: String?,
        var token: String?,
        var timeStamp: String?,
        var content: String?) {
    override fun toString(): String {
        // Builds the text by concatenation and quotes each value, so a null value appears as null
        // inside the quotes.
        return "SuggestiuonRequest{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", content='" + content + '\'' +
                '}'
    }
}
