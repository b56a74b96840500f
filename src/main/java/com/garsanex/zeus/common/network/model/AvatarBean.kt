/*
 * Holds an avatar's file id and image URL from the network; toString prints both.
 */
package com.garsanex.zeus.common.network.model

/**
 * 头像返回实体
 */
class AvatarBean(
    var avatar_file_id: String?, //头像id
    var avatar_img_url: String? //头像Url
) {
    override fun toString(): String {
        return "AvatarBean(avatar_file_id=$avatar_file_id, avatar_img_url=$avatar_img_url)"
    }
}
