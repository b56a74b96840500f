/*
 * Mutable holder of two nullable strings and two nullable counts, all defaulting to null.
 */
package com.garsanex.zeus.common.network.model

class NoReadCountBean(
        var time: String? = null,
        var title: String? = null,
        var count: Int? = null,
        var sumCount: Int? = null
)
