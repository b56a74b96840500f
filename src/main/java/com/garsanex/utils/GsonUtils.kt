package com.garsanex.utils

import com.google.gson.Gson

/**
 * JSON of request beans; null fields are left out.
 */
object GsonUtils {

    private val gson = Gson()

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }
}
