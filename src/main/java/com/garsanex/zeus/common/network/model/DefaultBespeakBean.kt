/*
 * Defaults for a booking form; from firstProduct on, constructor parameters have no default, so
 * callers must pass them, null included.
 */
package com.garsanex.zeus.common.network.model

/**
 * 预约默认有效期列表
 */
class DefaultBespeakBean(
    var addressDetail: String? = null,
    var defaultDate: String? = null,
    var couPonCount: String? = null,
    var userAddressId: String? = null,
    var h5Url: String? = null,
    var firstProduct: String?,
    var insurance: String?,
    var transporPrice: String?,
    var listStorage: ArrayList<GoodsType>?,
) {
    override fun toString(): String {
        return "DefaultBespeakBean(addressDetail=$addressDetail, defaultDate=$defaultDate, couPonCount=$couPonCount, userAddressId=$userAddressId, h5Url=$h5Url, firstProduct=$firstProduct, insurance=$insurance)"
    }

    /**
     * Each listStorage entry; storageId is a nullable Long with no default, while storageName
     * defaults to null.
     */
    class GoodsType(
        var storageId: Long?,
        var storageName: String? = null
    )
}
