/*
 * Holds the details of one box as nullable strings plus a nested list of BoxItem entries, each
 * pairing a picture URL with a goods description; toString renders both levels for logging.
 */
package com.garsanex.zeus.common.network.model

class BoxDetailsBean(
    var sedNo: String? = null,
    var boxPic: String? = null,
    var myBoxName: String? = null,
    var productStorage: String? = null,
    var startTimeText: String? = null,
    var surplusDay: String? = null,
    var listMysBoxPicList: ArrayList<BoxItem>? = null
) {
    override fun toString(): String {
        return "BoxDetailsBean(sedNo=$sedNo, boxPic=$boxPic, myBoxName=$myBoxName, productStorage=$productStorage, startTimeText=$startTimeText, surplusDay=$surplusDay, listMysBoxPicList=$listMysBoxPicList)"
    }

    /**
     * listMysBoxPicList prints each BoxItem through this toString override.
     */
    class BoxItem(
        var picUrl: String? = null,
        var goodsDesc: String? = null
    ) {
        override fun toString(): String {
            return "BoxItem(picUrl=$picUrl, goodsDesc=$goodsDesc)"
        }
    }
}
