/*
 * Pairs a product order id with a list of BoxPic entries, each made of an ossFileId and a goods
 * description. The outer toString embeds the list's own string form.
 */
package com.garsanex.zeus.common.network.request

import java.util.ArrayList

/**
 * 物品上传图片
 */
class SaveImageRequset(
        var productOrderId: String?,
        var listGoodInfoList: ArrayList<BoxPic>?
) {
    /**
     * Each entry's toString prints both of its fields, and ArrayList.toString joins these entries
     * inside square brackets.
     */
    class BoxPic(
            var ossFileId: String?,
            var goodsDesc: String?
    ) {
        override fun toString(): String {
            return "BoxPic(ossFileId=$ossFileId, goodsDesc=$goodsDesc)"
        }
    }

    override fun toString(): String {
        return "SaveImageRequset(productOrderId=$productOrderId, listGoodInfoList=$listGoodInfoList)"
    }
}
