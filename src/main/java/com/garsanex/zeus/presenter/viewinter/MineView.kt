/*
 * Callbacks a view implements to receive profile results (user info, share data, profile edits and
 * avatar changes). Each has an empty default body, so implementers override only what they use.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.base.MvpView
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.model.ShareBean
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest

interface MineView:MvpView {

    fun getMineSuccess(t: UserInfoBean) {}

    fun getMineError(msg: String) {}

    fun getShareSuccess(t: ShareBean) {}

    fun modifyUpdataSuccess(userRequest: ChangeUserInfoRequest) {}
    fun modifyAvatarSuccess(avatarBean: AvatarBean) {}
}
