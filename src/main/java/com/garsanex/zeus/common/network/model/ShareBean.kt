/*
 * Mutable holder of six nullable strings, all required constructor arguments; toString prints each
 * one in declaration order.
 */
package com.garsanex.zeus.common.network.model

class ShareBean(
        var title: String?,
        var code: String?,
        var content: String?,
        var pic: String?,
        var shareUrl: String?,
        var desc: String?
) {
    override fun toString(): String {
        return "ShareBean(title=$title, code=$code, content=$content, pic=$pic, shareUrl=$shareUrl, desc=$desc)"
    }
}
