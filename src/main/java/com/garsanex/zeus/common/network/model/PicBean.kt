/*
 * Holds two nullable strings, picIds and picUrls, both defaulting to null.
 */
package com.garsanex.zeus.common.network.model

class PicBean(var picIds: String? = null, var picUrls: String? = null)
