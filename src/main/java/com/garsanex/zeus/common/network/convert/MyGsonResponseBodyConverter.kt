/*
 * Turns a response into the requested type in two passes over the same text. It first parses the
 * text as a ResultBean envelope and throws ServerException when errcode is non-zero. Otherwise the
 * adapter for T reads the same text.
 */
package com.garsanex.zeus.common.network.convert

import com.garsanex.utils.LogUtils
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.exception.ServerException
import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 *自定义ResponseBody转换器
 */
class MyGsonResponseBodyConverter<T>(private val mGson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // string() consumes the body, so the later adapter pass re-encodes this String into bytes
        // instead of reading the body again.
        val response = value.string()
        LogUtils.d("----api获取数据成功---json---$response")
        val resultBean = mGson.fromJson(response, ResultBean::class.java)
        // Any non-zero errcode, including negative ones, ends the call here with the server's
        // message and code.
        if (resultBean.errcode!=0) {
            value.close()
            throw ServerException(resultBean.message!!,resultBean.errcode)
        }
        val mediaType = value.contentType()
        // The charset comes from Content-Type when one is given, so a plain application/json with
        // no charset parameter decodes as UTF-8.
        val charset = if (mediaType != null) mediaType.charset(UTF_8) else UTF_8
        val inputStream = response.toByteArray(charset!!).inputStream()
        val reader = InputStreamReader(inputStream, charset)
        val jsonReader = mGson.newJsonReader(reader)
        try {
            return adapter.read(jsonReader)
        } finally {
            value.close()
        }
    }

    companion object {
        private val UTF_8 = Charset.forName("UTF-8")
    }
}
