/*
 * Receives avatar-upload and info-change results as a success, a thrown error, or a server code
 * with a message. All six must be implemented.
 */
package com.garsanex.zeus.presenter.viewinter

import com.garsanex.zeus.common.network.model.AvatarBean

interface ChangeUserInfoView {
    fun onUploadSuccess(avatarBean: AvatarBean)
    fun onUploadError(error: Throwable, msg: String)
    fun onUploadMeassage(errorCode: Int, msg: String)
    fun onChangeSuccess(t: Any)
    fun onChangeError(error: Throwable, msg: String)
    fun onChangeMeassage(errorCode: Int, msg: String)
}
