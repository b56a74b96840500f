/*
 * Mutable holder whose string fields all start null and whose Int id starts at 0, so an unset id
 * reads as 0.
 */
package com.garsanex.zeus.common.network.model

class CommonwealBean {
    var publicWefateFundDesc: String? = null
    var publicWefateFundId: Int = 0
    var publicWefateFundDetailUrl: String? = null
    var publicWefateFundName : String ? = null
    var publicWefateFundOrganization: String ? = null
    var publicWefateFundUrl: String ? = null
    }
