package com.garsanex.zeus.common.network.model

/**
 * The data of the Alipay pay endpoints: the signed order string handed to the Alipay SDK.
 */
class AliMap(var result: String?)
