/*
 * Picks the first matching branch in a fixed order of exception types and wraps the throwable in a
 * new ApiException with a code and a fixed message for display. Order matters: a ServerException
 * is tested before the HTTP, parse and connection groups, so its own values win.
 */
package com.garsanex.zeus.common.network.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns any request failure into an ApiException with an ErrorType code; a ServerException keeps
 * the server's own errcode and message.
 */
object ExceptionEngine {

    fun handleException(e: Throwable): ApiException {
        val ex: ApiException
        // The only branch whose code and message come from the thrown exception rather than from
        // constants.
        if (e is ServerException) {
            ex = ApiException(e, e.errorCode)
            ex.message = e.message
        } else if (e is HttpException) {
            ex = ApiException(e, ErrorType.HTTP_ERROR)
            ex.message = "网络错误"
        } else if (e is JsonParseException || e is JSONException || e is ParseException || e is MalformedJsonException) {
            ex = ApiException(e, ErrorType.PARSE_ERROR)
            ex.message = "解析错误"
        } else if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) {
            ex = ApiException(e, ErrorType.NETWORD_ERROR)
            ex.message = "连接失败"
        } else {
            ex = ApiException(e, ErrorType.UNKNOWN)
            ex.message = "未知错误"
        }
        return ex
    }
}
