/*
 * Holds two nullable string lists, picIds and picUrls, both null until assigned.
 */
package com.garsanex.zeus.common.network.model

/**
 * @desc：上传图片返回
 */
class UploadPicBean {
    var picIds: List<String>? = null
    var picUrls: List<String>? = null
}
