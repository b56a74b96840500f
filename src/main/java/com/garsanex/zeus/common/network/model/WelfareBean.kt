/*
 * Holds fund name, description, detail and URL strings, plus a nullable list of goods type
 * entries, all null until set.
 */
package com.garsanex.zeus.common.network.model

class WelfareBean {
    var listGoodsTypeExt: List<ListGoodsTypeExtBean>? = null

    var publicWefateFundDesc: String? = null

    var publicWefateFundDetail: String? = null

    var publicWefateFundName: String? = null

    var publicWefateFundUrl: String? = null

    class ListGoodsTypeExtBean(
        var goodsTypeId: Int,

        var goodsTypeName: String?,

        var goodsTypeDesc: String?,

        var goodsPic: String?

    )
}
