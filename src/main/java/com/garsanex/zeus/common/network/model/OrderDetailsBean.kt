/*
 * Mutable holder for one order's details, mixing nullable strings with lists of
 * BespeakDetailsBean.BoxBean, nested PicItem entries and plain strings; each list is a nullable
 * type, so it can be null rather than empty.
 */
package com.garsanex.zeus.common.network.model

import java.util.ArrayList

class OrderDetailsBean(
        var sedNo: String? = null,
        var takeTime: String? = null,
        var remark: String?,
        var productOrderId: String?,
        var orderStatus: String?,
        var orderStatusText: String? = null,
        var addressDetail: String? = null,
        var listProductOrderReturn: ArrayList<BespeakDetailsBean.BoxBean>?,
        var listProductDetailPic: ArrayList<PicItem>?,
        var expressName: String?,
        var expressPhone: String?,
        var picList: ArrayList<String>? = null,
        var productStorage: String?) {
    /**
     * Nested holder for one picture entry; ossFileId is its only parameter without a default.
     */
    class PicItem(var goodsPic: String? = null,
                  var ossFileId: String?,
                  var goodsDesc: String? = null) {
        override fun toString(): String {
            return "PicItem(goodsPic=$goodsPic, ossFileId=$ossFileId, goodsDesc=$goodsDesc)"
        }
    }
}
