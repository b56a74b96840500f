/*
 * Supplies one shared OkHttpClient whose connect, read and write timeouts are each 10 seconds. The
 * helper is a lazily created singleton. The client is built on the first read of okHttpClient, and
 * later reads return that same client.
 */
package com.garsanex.zeus.common.network.helper

import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

class OkHttpClientHelper private constructor() {

    private var mClient: OkHttpClient? = null

    /**
     * 请求缓存
     */
    private val cache: Cache = CacheHelper.instance.cache

    val okHttpClient: OkHttpClient
        get() {
            // The client is built only once, so timeouts are fixed after the first read.
            if (mClient == null) {
                mClient = OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                        .build()
            }
            return mClient!!
        }

    companion object {

        private var clientHelper: OkHttpClientHelper? = null

        /**
         * 1000 * 10 = 10,000, read as milliseconds by the builder calls, giving 10 seconds.
         */
        private var TIMEOUT: Long = (1000 * 10).toLong()

        val instance: OkHttpClientHelper
            get() {
                // Checked once without the lock and again inside it, so concurrent first calls
                // still create only one helper.
                if (null == clientHelper) {
                    synchronized(OkHttpClientHelper::class.java) {
                        if (null == clientHelper) {
                            clientHelper = OkHttpClientHelper()
                        }
                    }
                }
                return clientHelper!!
            }
    }
}
