package com.garsanex.zeus.common.network

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

class GETParams : NetParams(JSONObject()) {

    override fun toString(): String {
        return encodeJson(toJSON())
    }

    companion object {

        /**
         * Joins the entries of [json] into a query string. Each key and value is
         * URL-encoded with [paramsEncoding] and every pair is followed by `&`.
         * Example: key=4&name=John+Doe&
         *
         * @param json
         * *            - Name-Value pairs.
         * @param paramsEncoding
         * * - Encoding used to encode parameter names and values.
         *
         * @return String representation of the parameters.
         */
        @JvmOverloads
        fun encodeJson(json: JSONObject, paramsEncoding: String = "utf-8"): String {
            try {
                val encodedParams = StringBuilder()
                val itr = json.keys()
                while (itr.hasNext()) {
                    val key = itr.next()
                    encodedParams.append(URLEncoder.encode(key, paramsEncoding))
                    encodedParams.append('=')
                    // Values go through toString(), so numbers and booleans become their text and
                    // JSONObject.NULL becomes "null".
                    encodedParams.append(URLEncoder.encode(json.opt(key).toString(), paramsEncoding))
                    // The last pair also gets `&`; an empty object gives an empty string.
                    encodedParams.append('&')
                }
                return encodedParams.toString()
            } catch (uee: UnsupportedEncodingException) {
                // Wrapped as unchecked so callers need no catch; the default utf-8 is always
                // supported.
                throw RuntimeException("Encoding not supported: " + paramsEncoding, uee)
            }

        }
    }
}
