/*
 * Holds four nullable contact strings and keeps Any's default toString.
 */
package com.garsanex.zeus.common.network.model

class CustomerServicePhoneBean(
    var rongYunId: String? = null,
    var courseorId: String? = null,
    var courseorMobile: String? = null,
    var courseorName: String? = null
) {
}
