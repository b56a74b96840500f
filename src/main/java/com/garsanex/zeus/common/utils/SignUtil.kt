package com.garsanex.zeus.common.utils

import com.garsanex.zeus.common.constant.Constant
import java.security.MessageDigest

/**
 * Request signing.
 */
object SignUtil {

    /**
     * Lower-case hex MD5 of the request JSON followed by the partner key (UTF-8); hex keeps it safe
     * to put in the URL as it is.
     */
    fun dataDealWith(data: String): String {
        val digest = MessageDigest.getInstance("MD5").digest((data + Constant.PARTNER_KEY).toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
