/*
 * Creates service interface implementations whose calls return RxJava types. They run over the
 * shared OkHttpClient, and MyGsonConverterFactory converts bodies. getService takes the singleton,
 * asks getRetrofit for a Retrofit bound to the given base url and creates the interface from it.
 * Only one Retrofit is kept at a time.
 */
package com.garsanex.zeus.common.network.helper

import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.convert.MyGsonConverterFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

class RetrofitHelper private constructor() {

    private var mRetrofit: Retrofit? = null

    private val mClient: OkHttpClient = OkHttpClientHelper.instance.okHttpClient

    /**
     * The Retrofit is built from the first url passed and kept while later calls pass the same
     * url; a different url builds a new one.
     */
    fun getRetrofit(url: String): Retrofit {
        // Retrofit needs a base url ending in "/", so one is appended both when building and when
        // comparing. A repeated url reuses the instance, and a different url rebuilds and replaces
        // it.
        if (mRetrofit == null || mRetrofit!!.baseUrl() != HttpUrl.parse("$url/")) {
            mRetrofit = Retrofit.Builder()
                    .baseUrl("$url/")
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(mClient)
                    .build()
        }
        return mRetrofit!!
    }

    companion object {

        private var helper: RetrofitHelper? = null

        val instance: RetrofitHelper
            get() {
                if (helper == null) {
                    synchronized(RetrofitHelper::class.java) {
                        if (helper == null) {
                            helper = RetrofitHelper()
                        }
                    }
                }
                return helper!!
            }

        fun <T> getService(url: String, classz: Class<T>): T =
                instance.getRetrofit(url).create(classz)

        /**
         * Uses ServerApi.HOST as the base url.
         */
        fun <T> getService(classz: Class<T>): T =
                instance.getRetrofit(ServerApi.HOST).create(classz)

    }
}
