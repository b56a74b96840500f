/*
 * Lazily creates one process-wide OkHttp disk cache in a "mycache" folder under the app's cache
 * directory, capped at 8 MiB. The constructor sets the shared cacheFile, and the instance getter
 * makes sure the constructor has run before cache is read.
 */
package com.garsanex.zeus.common.network.helper

import com.garsanex.zeus.App
import java.io.File
import okhttp3.Cache

class CacheHelper private constructor() {

    private var mCache: Cache? = null

    val cache: Cache
        get() {
            // Built on the first read and reused on every later read.
            if (mCache == null) {
                mCache = Cache(cacheFile, maxSize)
            }
            return mCache!!
        }

    init {
        cacheFile = File(App.context.cacheDir.absolutePath, "mycache")
        if (!cacheFile!!.exists()) {
            cacheFile!!.mkdir()
        }
    }

    companion object {

        private var helper: CacheHelper? = null

        private var cacheFile: File? = null

        /**
         * 1024 * 1024 * 8 = 8,388,608 bytes.
         */
        private var maxSize = (1024 * 1024 * 8).toLong()

        val instance: CacheHelper
            get() {
                if (null == helper) {
                    synchronized(CacheHelper::class.java) {
                        if (null == helper) {
                            helper = CacheHelper()
                        }
                    }
                }
                return helper!!
            }
    }
}
