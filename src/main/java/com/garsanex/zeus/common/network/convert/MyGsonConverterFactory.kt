/*
 * Supplies Retrofit with Gson-based converters in both directions. For each declared type it asks
 * the shared Gson for a TypeAdapter and hands it to the matching request or response converter, so
 * body types need no converter of their own.
 */
package com.garsanex.zeus.common.network.convert

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.jvm.JvmOverloads

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 自定义的Converter.Factory 处理异常
 */
class MyGsonConverterFactory private constructor(private val gson: Gson?) : Converter.Factory() {

    /**
     * create always passes a non-null Gson, and this guard backs the gson!! calls below.
     */
    init {
        if (gson == null) throw NullPointerException("gson == null")
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *> {
        // The unchecked cast lets one converter class serve every body type, and type!! throws if
        // Retrofit passes no type.
        val adapter : TypeAdapter<Any> = gson!!.getAdapter(TypeToken.get(type!!)) as TypeAdapter<Any>
        return MyGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?, methodAnnotations: Array<Annotation>?,
                                      retrofit: Retrofit?): Converter<*, RequestBody> {
        val adapter : TypeAdapter<Any> = gson!!.getAdapter(TypeToken.get(type!!)) as TypeAdapter<Any>
        return MyGsonRequestBodyConverter(gson, adapter)
    }

    companion object {

        /**
         * JvmOverloads gives Java callers a no-argument create() whose Gson handles String fields
         * through ConvertString.
         */
        @JvmOverloads
        fun create(gson:Gson = GsonBuilder().registerTypeAdapter(String::class.java, ConvertString()).create()):MyGsonConverterFactory{
            return MyGsonConverterFactory(gson)
        }

    }

}
