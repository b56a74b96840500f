package com.garsanex.zeus.common.network.model

/**
 * The Alipay SDK's result map read by key; a missing key reads as null.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
