/*
 * Collects typed key-value pairs in one JSONObject through chainable put calls. toJSON hands out
 * that same object, so changes made through it show up in later toString calls and in subclasses
 * such as GETParams.
 */
package com.garsanex.zeus.common.network

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

open class NetParams protected constructor(private val mData: JSONObject) {

    fun toJSON(): JSONObject {
        return mData
    }

    /**
     * JSONObject.put replaces any earlier value under the same key. A JSONException is only logged
     * and this is still returned, so a chain of calls never breaks.
     */
    fun put(key: String, value: String): NetParams {
        try {
            mData.put(key, value)
        } catch (e: JSONException) {
            Log.e(TAG, e.toString())
        }

        return this
    }

    fun put(key: String, value: Int): NetParams {
        try {
            mData.put(key, value)
        } catch (e: JSONException) {
            Log.e(TAG, e.toString())
        }

        return this
    }

    fun put(key: String, value: Boolean): NetParams {
        try {
            mData.put(key, value)
        } catch (e: JSONException) {
            Log.e(TAG, e.toString())
        }

        return this
    }

    fun put(key: String, value: Long): NetParams {
        try {
            mData.put(key, value)
        } catch (e: JSONException) {
            Log.e(TAG, e.toString())
        }

        return this
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException, which here leaves the key
     * unset.
     */
    fun put(key: String, value: Double): NetParams {
        try {
            mData.put(key, value)
        } catch (e: JSONException) {
            Log.e(TAG, e.toString())
        }

        return this
    }

    override fun toString(): String {
        return mData.toString()
    }

    companion object {
        private val TAG = "NetParams"
    }
}
