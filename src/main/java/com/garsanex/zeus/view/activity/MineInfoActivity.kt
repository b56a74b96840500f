/*
 * Shows the user's profile (avatar, nickname, gender and phone) from a UserInfoBean passed in the
 * launching intent, and sends taps on each row to a viewing or editing screen. Gender is edited in
 * place: an action sheet builds a ChangeUserInfoRequest, MineHelper sends it, and the result comes
 * back through the MineView callbacks. Those callbacks copy the new values into mUserInfoBean,
 * refresh the rows, write the nickname or avatar to shared preferences and call resetLogin.
 * initView must run before any callback, because it creates mineHelper and starts its RxBus
 * subscription; initData then fills the rows.
 */
package com.garsanex.zeus.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.api.ServerApi
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.request.ChangeUserInfoRequest
import com.garsanex.zeus.common.utils.SharedPreferencesUtils
import com.garsanex.zeus.presenter.MineHelper
import com.garsanex.zeus.presenter.viewinter.MineView
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.dialog.widget.ActionSheetDialog

class MineInfoActivity : BaseActivity(), MineView {

    /**
     * Profile being shown and edited. It is set only in initData from the "mineData" extra, and
     * every click handler and callback dereferences it with !!, so it must be non-null before any
     * row is tapped.
     */
    private var mUserInfoBean: UserInfoBean? = null
    private var mineHelper: MineHelper? = null
    /**
     * Current gender code, 0 to 3 as mapped by selectGender(Int). The picker overwrites it before
     * sending, and modifyUpdataSuccess sets it to the value from the accepted request.
     */
    private var gender: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_info
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "个人信息"
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.rl_user_info_portrait).setOnClickListener(this)//头像
        findViewById<RelativeLayout>(R.id.rl_user_info_name).setOnClickListener(this)//名字
        findViewById<RelativeLayout>(R.id.rl_user_info_sex).setOnClickListener(this)//性别
        findViewById<RelativeLayout>(R.id.rl_user_info_mobile).isClickable = false
        findViewById<RelativeLayout>(R.id.rl_user_info_mobile).setOnClickListener(this)//手机号
        findViewById<RelativeLayout>(R.id.rl_user_info_location).setOnClickListener(this)//地址

        // The activity passes itself as both context and MineView, so results of the helper's
        // requests arrive in the override methods below.
        mineHelper = MineHelper(this, this)
        mineHelper!!.initRxBus()
    }

    override fun initData() {
        val extras = intent.extras
        if (null != extras) {
            // The same "mineData" key is used when forwarding the bean to the nickname and phone
            // editors.
            mUserInfoBean = extras.getParcelable<UserInfoBean>("mineData")
            setDataOnUI(mUserInfoBean!!)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.sdv_head_back -> finish()
            R.id.rl_user_info_portrait -> {
                val bundle = Bundle()
                // A null or empty avatar falls back to a local resource URI, so the photo viewer
                // always receives a non-empty "picUrl".
                var picUrl = mUserInfoBean!!.userAvatar
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = "res:///2130903134"
                }
                bundle.putString("picUrl", picUrl)
                startActivity(AvatarViewPhotoActivity::class.java, bundle)
            }
            R.id.rl_user_info_name -> {
                val bundleName = Bundle()
                bundleName.putParcelable("mineData", mUserInfoBean)
                startActivity(EditNicknameActivity::class.java, bundleName)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            R.id.rl_user_info_sex ->
                //选择性别
                selectGender()

            R.id.rl_user_info_mobile -> {
                val bundleMobile = Bundle()
                bundleMobile.putParcelable("mineData", mUserInfoBean)
                startActivity(EditPhoneActivity::class.java, bundleMobile)
            }
            R.id.rl_user_info_location -> startActivity(DeliveryAddressActivity::class.java)
        }
    }

    /** 修改头像成功 */
    override fun modifyAvatarSuccess(avatarBean: AvatarBean) {
        findViewById<SimpleDraweeView>(R.id.iv_user_info_portrait).setImageURI(avatarBean.avatar_img_url)
        // The preference is written before resetLogin runs, so the new avatar URL is already
        // stored when it does.
        SharedPreferencesUtils.put(this, Constant.AVATAR, avatarBean.avatar_img_url)
        mApp!!.resetLogin()
    }

    /** 修改个人信息成功 */
    override fun modifyUpdataSuccess(userRequest: ChangeUserInfoRequest) {
        // Updating the local bean matters because the gender picker builds its next request from
        // mUserInfoBean's nickname and mobile.
        mUserInfoBean!!.nickName = userRequest.nickName
        mUserInfoBean!!.gender = userRequest.gender
        gender = userRequest.gender
        findViewById<TextView>(R.id.tv_user_info_name).text = userRequest.nickName
        selectGender(gender)
        // Re-applies the phone row from the request, so an empty number switches the row back to
        // its clickable bind state.
        changePhone(userRequest.mobileAccount)

        SharedPreferencesUtils.put(this, Constant.USER_NAME, userRequest.nickName)

        mApp!!.resetLogin()
    }

    /** 修改手机 */
    private fun changePhone(mobileAccount: String?) {
        // TextUtils.isEmpty treats null and "" alike, so both show the bind hint and the unbind
        // icon.
        if (TextUtils.isEmpty(mobileAccount)) {
            findViewById<RelativeLayout>(R.id.rl_user_info_mobile).isClickable = true
            findViewById<TextView>(R.id.tv_user_info_mobile).hint = "点击绑定手机号"
            findViewById<SimpleDraweeView>(R.id.sdv_user_info_mobile_unbind).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_user_info_mobile).isClickable = false
            findViewById<TextView>(R.id.tv_user_info_mobile).text = mobileAccount
            findViewById<SimpleDraweeView>(R.id.sdv_user_info_mobile_unbind).visibility = View.GONE
        }
    }

    /**
     * 设置界面数据
     */
    fun setDataOnUI(userInfoBean: UserInfoBean) {
        gender = userInfoBean.gender
        findViewById<SimpleDraweeView>(R.id.iv_user_info_portrait).setImageURI(userInfoBean.userAvatar)
        // nickName must be non-null here, or the !! throws while the screen is being filled.
        findViewById<TextView>(R.id.tv_user_info_name).text = userInfoBean.nickName!!
        changePhone(userInfoBean.mobileAccount)
        selectGender(gender)
    }

    /** 设置性别 */
    private fun selectGender(gender: Int) {
        // Codes outside 0 to 3 leave the previous text unchanged.
        when (gender) {
            0 -> findViewById<TextView>(R.id.tv_user_info_sex).text = "未设置"


            1 -> findViewById<TextView>(R.id.tv_user_info_sex).text = "男"


            2 -> findViewById<TextView>(R.id.tv_user_info_sex).text = "女"


            3 -> findViewById<TextView>(R.id.tv_user_info_sex).text = "保密"
        }
    }

    /**
     * Offers only two choices, so codes 0 and 3 can be displayed but never chosen here.
     */
    private fun selectGender() {
        val itemList = ArrayList<String>()
        itemList.add("男")
        itemList.add("女")

        val dialog = ActionSheetDialog(this, itemList.toTypedArray(), null)
        dialog.title("请选择性别")
                .lvBgColor(resources.getColor(R.color.color_white))
                .titleTextColor(resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(resources.getColor(R.color.base_theme))
                .titleBgColor(resources.getColor(R.color.color_white))
                .cancelText(resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText("取消")
                .show()
        dialog.setCanceledOnTouchOutside(true)
        // The list position maps to a gender code: 0 gives 1 and 1 gives 2. For example, tapping
        // the second item sets gender to 2 and sends it together with the unchanged nickname and
        // mobile. The row text is updated only when modifyUpdataSuccess arrives, not here.
        dialog.setOnOperItemClickL { parent, view, position, id ->
            when (position) {
                0 -> gender = 1
                1 -> gender = 2
            }
            // The request carries the current time in milliseconds as a decimal string, next to
            // the static user id and token from ServerApi.
            mineHelper!!.updataMineInfo(ChangeUserInfoRequest(ServerApi.USER_ID, ServerApi.TOKEN,
                    System.currentTimeMillis().toString(), mUserInfoBean!!.nickName, gender, mUserInfoBean!!.mobileAccount))

            dialog.dismiss()
        }
    }
}
