/*
 * Declares the app's HTTP calls as a Retrofit interface, whose implementation Retrofit generates
 * at runtime. Every method takes the complete request address through @Url, so the caller builds
 * the path and query parameters itself. No base path, query or header annotations are declared
 * here. Each call returns an RxJava Observable carrying a ResultBean envelope around its typed
 * payload, so the Retrofit instance needs an RxJava call adapter and a converter that can produce
 * these bean types. Every call is a GET except the two image uploads, which POST a RequestBody
 * built by the caller.
 */
package com.garsanex.zeus.common.network.service

import com.garsanex.jupiter.common.network.model.GroupOrUserInfoBean
import com.garsanex.saturn.common.network.model.MsgSingleBean
import com.garsanex.zeus.base.ResultBean
import com.garsanex.zeus.common.network.model.AliMap
import com.garsanex.zeus.common.network.model.AvatarBean
import com.garsanex.zeus.common.network.model.BespeakDetailsBean
import com.garsanex.zeus.common.network.model.BoxAndLockBean
import com.garsanex.zeus.common.network.model.BoxDetailsBean
import com.garsanex.zeus.common.network.model.BoxDiscountBean
import com.garsanex.zeus.common.network.model.CommonwealBean
import com.garsanex.zeus.common.network.model.CouponBean
import com.garsanex.zeus.common.network.model.CustomerServicePhoneBean
import com.garsanex.zeus.common.network.model.DefaultBespeakBean
import com.garsanex.zeus.common.network.model.DeliveryAddressBean
import com.garsanex.zeus.common.network.model.FAQBean
import com.garsanex.zeus.common.network.model.HomeBean
import com.garsanex.zeus.common.network.model.LoginResultBean
import com.garsanex.zeus.common.network.model.MyBoxBean
import com.garsanex.zeus.common.network.model.MyOrdersBean
import com.garsanex.zeus.common.network.model.NoReadCountBean
import com.garsanex.zeus.common.network.model.OrderDetailsBean
import com.garsanex.zeus.common.network.model.ShareBean
import com.garsanex.zeus.common.network.model.UnsubcribeBean
import com.garsanex.zeus.common.network.model.UpdateBean
import com.garsanex.zeus.common.network.model.UploadPicBean
import com.garsanex.zeus.common.network.model.UserInfoBean
import com.garsanex.zeus.common.network.model.WelfareBean
import com.garsanex.zeus.common.utils.payutils.WXMap

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

import rx.Observable

/**
 * A relative url value resolves against the Retrofit base URL, while an absolute one replaces it,
 * so one interface can reach any host.
 */
interface RequestService {

    //首页轮播图和靶贴等全局配置
    @GET
    fun getHomedataRequest(@Url url: String): Observable<ResultBean<HomeBean>>

    /**
     * Login is a GET like the others, so everything it needs must already be encoded in url. The
     * payload is a LoginResultBean.
     */
    @GET
    fun toLogin(@Url url: String): Observable<ResultBean<LoginResultBean>>

    /**
     * 获取最后登录的用户的个人信息
     *
     */
    @GET
    fun getMineData(@Url url: String): Observable<ResultBean<UserInfoBean>>

    /**
     * 获取用户默认寄存地址
     */
    @GET
    fun getBoxList(@Url url: String): Observable<ResultBean<BoxAndLockBean>>

    /**
     * 查询用户所有的衣柜
     */
    @GET
    fun getMyBoxList(@Url url: String): Observable<ResultBean<ArrayList<MyBoxBean>>>

    /**
     * 上传图片
     * @param requestBody
     */
    @POST
    fun uploadPicRequest(
            @Url url: String,
            @Body requestBody: RequestBody?
    ): Observable<ResultBean<UploadPicBean>>
    /**
     * 查询衣柜详情
     */
    @GET
    fun getBoxDetails(@Url url: String): Observable<ResultBean<BoxDetailsBean>>

    /**
     * The order list arrives as an ArrayList of MyOrdersBean, and any paging or filtering must be
     * carried in url.
     */
    @GET
    fun getOrderList(@Url url: String): Observable<ResultBean<ArrayList<MyOrdersBean>>>

    @GET
    fun getDefaultBespeak(@Url url: String): Observable<ResultBean<DefaultBespeakBean>>

    /**
     * Which order comes back is decided only by the id or parameters the caller puts in url.
     */
    @GET
    fun getOrderDetails(@Url url: String): Observable<ResultBean<OrderDetailsBean>>

    /**
     * Submitting a booking answers with a BespeakDetailsBean, the same type getBespeakDetails
     * returns. A submitted booking can therefore be handled like a fetched one.
     */
    @GET
    fun commitBespeak(@Url url: String): Observable<ResultBean<BespeakDetailsBean>>

    /**
     * The payload is typed Any, so no shape is imposed on it. Only the ResultBean envelope has a
     * known structure.
     */
    @GET
    fun commitWelfareBespeak(@Url url: String): Observable<ResultBean<Any>>

    @GET
    fun getBespeakDetails(@Url url: String): Observable<ResultBean<BespeakDetailsBean>>

    /**
     * 保存衣柜图片
     */

    @GET
    fun saveBoxImage(@Url url: String): Observable<ResultBean<Any>>

    /**
     * This call has no body, so the feedback content has to travel inside url.
     */
    @GET
    fun sendFeedback(@Url url: String): Observable<ResultBean<Any>>

    /**
     * This call changes the avatar using url alone. The image upload itself goes through
     * uploadMinePicRequest, which returns an AvatarBean.
     */
    @GET
    fun modifyAvatar(@Url url: String): Observable<ResultBean<Any>>

    /**
     * This call performs the unsubscription and returns an untyped payload.
     */
    @GET
    fun unsubcribe(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 查询收货地址
     */
    @GET
    fun getDeliveryList(@Url url: String): Observable<ResultBean<ArrayList<DeliveryAddressBean>>>


    /**
     * 设置默认收货地址
     */
    @GET
    fun setDefaultAddress(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 编辑地址
     */
    @GET
    fun editAddress(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 删除地址
     */
    @GET
    fun deleteAddress(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 获取FaqList
     */
    @GET
    fun getFAQData(@Url url: String): Observable<ResultBean<ArrayList<FAQBean>>>

    /**
     * 获取ConstomerPhoneData
     */
    @GET
    fun getPhoneRequest(@Url url: String): Observable<ResultBean<CustomerServicePhoneBean>>


    /**
     * The share content comes back as a single ShareBean rather than a list.
     */
    @GET
    fun getShareData(@Url url: String): Observable<ResultBean<ShareBean>>

    /**
     * The public-welfare entries arrive as an ArrayList of CommonwealBean.
     */
    @GET
    fun getCommonwealData(@Url url: String): Observable<ResultBean<ArrayList<CommonwealBean>>>

    /**
     * The coupons arrive as an ArrayList of CouponBean.
     */
    @GET
    fun getCouponData(@Url url: String): Observable<ResultBean<ArrayList<CouponBean>>>


    /**
     * News items reuse the nested HomeBean.NewsListBean type, so they decode the same way as the
     * news embedded in the home data.
     */
    @GET
    fun getNewsList(@Url url: String): Observable<ResultBean<ArrayList<HomeBean.NewsListBean>>>

    /**
     * 发送验证码
     */
    @GET
    fun sendCodeRequest(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 上传头像
     * @param requestBody
     */
    @POST
    fun uploadMinePicRequest(
            @Url url: String,
            @Body requestBody: RequestBody?
    ): Observable<ResultBean<AvatarBean>>

    //阿里支付
    @GET
    fun getAliRequest(@Url url: String): Observable<ResultBean<AliMap>>

    //微信支付
    @GET
    fun wxPay(@Url url: String): Observable<ResultBean<WXMap>>

    /**
     * The update check answers with an UpdateBean built from whatever the url selects.
     */
    @GET
    fun getUpdateRequest(@Url url: String): Observable<ResultBean<UpdateBean>>

    /**
     * The unread count is wrapped in a NoReadCountBean rather than returned as a bare number.
     */
    @GET
    fun getNoReadRequest(@Url url: String): Observable<ResultBean<NoReadCountBean>>

    /**
     * 返回im所需的token和sig  发起并获取会话
     */
    @GET
    fun getIMUser(@Url url: String): Observable<ResultBean<GroupOrUserInfoBean>>

    /**
     * This call reads the unsubscription state as an UnsubcribeBean. By contrast, unsubcribe
     * carries out the action and returns no typed payload.
     */
    @GET
    fun getUnsubcribe(@Url url: String): Observable<ResultBean<UnsubcribeBean>>
    /**
     * 返回福利审核状态
     */
    @GET
    fun getWelfareList(@Url url: String): Observable<ResultBean<WelfareBean>>


    /**
     * 获取消息列表
     */
    @GET
    fun getMsgListData(@Url url: String): Observable<ResultBean<ArrayList<MsgSingleBean>>>
    /**
     * 删除消息
     */
    @GET
    fun deleteMsg(@Url url: String): Observable<ResultBean<Any>>

    /**
     *增加阅读状态
     */
    @GET
    fun addMsgReaded(@Url url: String): Observable<ResultBean<Any>>

    /**
     * 获取折扣
     */
    @GET
    fun getBoxDiscount(@Url url: String): Observable<ResultBean<BoxDiscountBean>>


}
