/*
 * Shows the user's avatar full-size and lets them replace it. initView loads the image from the
 * picUrl extra and makes the header's right-hand text open a camera-or-gallery action sheet. That
 * sheet depends on pictureHelper, which initData creates. The captured or selected photo comes
 * back through takeSuccess, and its compressed file is posted as the avatar upload. On success the
 * viewer switches to the returned URL and an event goes out on RxBus so other screens can follow
 * the change.
 */
package com.garsanex.zeus.view.activity

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.base.TakePhotoActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.HttpUtils
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.helper.RetrofitHelper
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.request.AvatarRequset
import com.garsanex.zeus.common.network.service.RequestService
import com.garsanex.zeus.common.utils.RxBus
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.dialog.widget.ActionSheetDialog
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult
import java.io.File
import me.relex.photodraweeview.PhotoDraweeView
import okhttp3.RequestBody
import rx.Observable

class AvatarViewPhotoActivity : TakePhotoActivity() {
    /**
     * Set in initData and dereferenced with !! in upLoadAvatar, so it must exist before the user
     * picks a source.
     */
    private var pictureHelper: PictureHelper?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_view_photo
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text="查看头像"
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility= View.GONE
        findViewById<TextView>(R.id.tv_head_right).text="修改"
        findViewById<TextView>(R.id.tv_head_right).setTextColor(resources.getColor(R.color.base_theme))
        findViewById<TextView>(R.id.tv_head_right).visibility=View.VISIBLE


        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener {
            onBackPressed()
        }

        // Requires the launching intent to carry extras; the !! throws if there are none.
        val picUrl = intent.extras!!.getString("picUrl")
        findViewById<PhotoDraweeView>(R.id.photo_drawee_view).setPhotoUri(Uri.parse(picUrl))
        // The right-hand header text opens the photo source picker instead of any default header
        // action.
        findViewById<TextView>(R.id.tv_head_right).setOnClickListener {
            upLoadAvatar()
        }
    }

    override fun initData() {
        pictureHelper= PictureHelper.of(this,true,false,1)
    }

    private fun upLoadAvatar(){
        val itemList= arrayListOf("拍照","从相册选择")
        val dialog = ActionSheetDialog(this, itemList.toTypedArray(), null)
        dialog.isTitleShow(true)
        dialog.title("请选择来源")
            .lvBgColor(resources.getColor(R.color.color_white))
            .titleTextColor(resources.getColor(R.color.color_text_unimportant))
            .itemTextColor(resources.getColor(R.color.base_theme))
            .titleBgColor(resources.getColor(R.color.color_white))
            .cancelText(resources.getColor(R.color.base_theme))
            .titleTextSize_SP(16f)
            .layoutAnimation(null)
            .cancelText("取消").show()
        dialog.setCanceledOnTouchOutside(true)
        // Position follows itemList order: 0 captures with the camera, 1 picks one image from the
        // gallery, and any other position only dismisses the sheet.
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            when(position){
                0->{
                    pictureHelper!!.takePhoto(takePhoto,true,true)
                    dialog.dismiss()
                }

                1->{
                    pictureHelper!!.selectPicture(takePhoto,true,true,1)
                    dialog.dismiss()
                }
            }
        }
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String) {
            super.takeFail(result, msg)
    }

    /**
     * Only the first image's compressed path is uploaded; the !! operators throw if the result,
     * its image list or that path is null.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        runOnUiThread {
            val file=File(result!!.images!![0].compressPath!!)
            // Identity and token are read from static ServerApi fields, so they must already hold
            // the current user's values when a photo arrives.
            val request= AvatarRequset(ServerApi.USER_ID,ServerApi.TOKEN)
            upLoadPic(request,file)
        }
    }
    private fun upLoadPic(request: AvatarRequset, file: File) {
        // Posts the file as the multipart part named avatar; the listener below supplies the
        // Retrofit call and handles each outcome.
        HttpUtils.postImageRequest(ServerApi.Api.UPLOAD_DRIVER_AVATAR,request,"avatar",
            file,object : HttpUtils.OnResultListener<AvatarBean>{
                // Messages carrying a server error code are shown to the user as a toast.
                override fun onMeassage(errorCode: Int, msg: String) {
                    ToastUtils.showToast(App.context,msg)
                }

                // HttpUtils builds the request body; this override only chooses the service method
                // that sends it to the given URL.
                override fun getObservable(url: String, requestBody: RequestBody?): Observable<ResultBean<AvatarBean>> {
                    return RetrofitHelper.getService(RequestService::class.java).uploadMinePicRequest(url,requestBody)
                }

                override fun onError(error: Throwable, msg: String) {
                }

                override fun onError(error: Throwable, msg: String, errorCode: Int) {
                    super.onError(error, msg, errorCode)

                }

                // Shows the new avatar at once and broadcasts MINE_MODIFY_AVATAR with the bean, so
                // subscribers still showing the old image can update it.
                override fun onSuccess(bean: AvatarBean) {
                    findViewById<PhotoDraweeView>(R.id.photo_drawee_view).setPhotoUri(Uri.parse(bean.avatar_img_url))
                    RxBus.getInstance().post(MessageEvent(Constant.MINE_MODIFY_AVATAR,bean))
                }
            })
    }
}
