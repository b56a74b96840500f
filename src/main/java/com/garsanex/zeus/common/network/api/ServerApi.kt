/*
 * Holds the client's session values as shared mutable strings, the server base address and the
 * catalogue of endpoint paths. Login or profile code can assign the session fields, and every
 * later reader of ServerApi sees the same values. Requests are formed by joining HOST with an Api
 * entry, whose toString yields its stored path.
 */
package com.garsanex.zeus.common.network.api

object ServerApi {

    /**
     * The session fields start empty and are plain vars with no synchronization, so they hold
     * whatever was written last by any caller.
     */
    var TOKEN = ""
    var USER_ID = ""
    var USER_NAME = ""
    var AVATAR_URL = ""
    var MOBILE_MODEL = ""
    var MOBILE_SYSTEM = ""
    var APP_VERSION = ""
    var RONGYUN_TOKEN = ""

        /**
         * The zeus.host system property overrides the base address, for example by passing
         * -Dzeus.host on launch, and System.getProperty falls back to the built-in default when
         * the property is unset.
         */
        val HOST: String = System.getProperty("zeus.host", "http://api.sharebox.example:12303")

    /**
     * Each entry wraps one string, mostly a path relative to HOST, though ABOUT_US holds a full
     * URL and so must be used without HOST in front.
     */
    enum class Api(private val key: String) {
        //登录
        LOGIN_MOBILE("/api/loginUser/mobileLogin.do"), //手机号登录

        WE_CHAT_LOGIN("/api/loginUser/wechatLogin.do"), //微信登录

        //  获取用户余额鸡蛋数
        GET_WALLET_INFO("/api/wallet/getWalletInfo.do"),

        //  意见反馈
        ADD_FEEDBACK("/api/feedback/addFeedback.do"),

        //首页获取数据
        GET_INDEX_INFO("/api/indexNew/getIndexInfo.do"),

        //获取最新版本信息
        GET_VERSION_INFO("/api/version/getVersionInfo.do"),

        // 获取消息列表
        GET_MESSAGES_LIST("/api/appNews/getMessagesList.do"),

        //个人信息
        MINE_INFO("/api/user/message/getUserMessage.do"),

        //  上传司机头像
        UPLOAD_DRIVER_AVATAR("/api/user/message/updateUserImage.do"),

        //  修改用户信息
        UPDATE_USER_MESSAGE("/api/user/message/updateUserMessage.do"),

        //  地址列表
        LIST_ADDRESS("/api/userAddress/listAddress.do"),

        //  删除地址
        DETETE_ADDRESS("/api/userAddress/deteteAddress.do"),

        //  新增地址
        NEW_ADDRESS("/api/userAddress/newAddress.do"),

        //  获取首页滚动数据
        GET_NEWS_LIST("/api/indexNew/getNewsList.do"),

        //  分享信息
        GET_SHARE_INFO("/api/loginUser/getShareInfo.do"),

        //  判断是否有默认地址
        IS_DEFAULT_ADDRESS("/api/userAddress/isDefaultAddress.do"),

        //  盒子和锁列表
        BOX_AND_LOCKLIST("/api/boxAndlocklist/boxAndLockList.do"),

        //  提前结束订单
        ADVANCD_ORDER("/api/boxAndlocklist/advancdOrder.do"),

        //  用户优惠券列表
        USER_COUPON_LIST("/api/userCoupon/userCouponList.do"),

        //  订单列表
        LIST_PRODUCT_ORDER("/api/productOrder/listProductOrder.do"),

        //  删除推送状态
        DELETE_PUSH_STATUS("/api/appNews/deletePushStatus.do"),

        //  保存推送状态
        SAVE_PUSH_STATUS("/api/appNews/savePushStatus.do"),

        // 获取我的未读消息数量
        GET_MY_NO_READ_MESSAGE_COUNT("/api/appNews/getMyNoReadMessageCount.do"),

        //  我的盒子列表
        GET_MYBOX_LIST("/api/myBox/getMyBoxList.do"),

        //  用户订单详情
        PRODUCT_DETAIL("/api/productOrder/productDetail.do"),

        // 我的盒子详情
        MYBOX_DETAIL("/api/myBox/myBoxDetail.do"),

        //  去支付
        NOT_PAY("/api/productOrder/notPay.do"),

        //  使用支付宝充值保证金
        ALI_CHARGE_DEPOSIT("/api/pay/aliChargeDeposit.do"),

        //  上传图片
        SAVE_USER_REPORTIMAGE("/api/upload/saveUserReportImage.do"),

        //  修改盒子图片
        SAVEBOX_IMGAE("/api/upload/saveboxImgae.do"),

        // 融云消息
        RONGYUN_MESSAGE("/api/bookingRongyun/rongyunMessage.do"),

        // 获取客服电话
        GET_BOOKING_CONS_PHONE("/api/bookingRongyun/getBookingConsPhone.do"),

        // 常见问题
        COMMON_PROBLEMS("/api/appNews/commonProblems.do"),

        //  获取捐赠物品类型列表
        DONATION_GOODS_TYPE_LIST("/api/boxAndlocklist/donationGoodsTypeList.do"),

        // 获取捐助的奖励列表
        DONATION_FUNDLIST("/api/boxAndlocklist/donationfundList.do"),

        //  通过捐助物资开启盒子
        DONATION_ADVANCD_ORDER("/api/boxAndlocklist/donationAdvancdOrder.do"),

        //  获取app的首页盒子列表
        APP_INDEX_MR("/api/boxAndlocklist/appIndexMr.do"),

        //  微信充值余额
        WX_CHARGE_BALANCE("/api/pay/wxChargeBalance.do"),

        // 取物料
        TAKE_SOMETHING("/api/boxAndlocklist/takeSomeThing.do"),

        //  打开锁费用计算
        ADVANCD_BACK("/api/boxAndlocklist/advancdBack.do"),

        //  支付宝支付运费
        ALIPAY_FREIGHT("api/payFreight/aliPayFreight.do"),

        //  获取盒子折扣提醒
        BOX_DISCOUNT("/api/boxAndlocklist/boxDiscount.do"),

        //  支付宝支付
        ALI_FRIEGHT_PRODUCT("/api/pay/aliFrieghtProduct.do"),

        //  微信支付
        WX_FRIEGHT_PRODUCT("/api/pay/wxFrieghtProduct.do"),

        //  取消订阅支付宝
        ALI_UNSUBSCRIBE_FRIEGHT_PRODUCT("/api/pay/aliUnsubscribeFrieghtProduct.do"),

        //  取消订阅微信
        WX_UNSUBSCRIBE_FRIEGHT_PRODUCT("/api/pay/wxUnsubscribeFrieghtProduct.do"),

        //关于我们
        ABOUT_US("https://www.sharebox.example/index.html"),

        //用户协议
        USER_AGREEMENT("/useragree/useragree.html");

        // toString returns the path instead of the constant name, so HOST + Api.LOGIN_MOBILE gives
        // HOST followed by /api/loginUser/mobileLogin.do; name still gives the constant name.
        override fun toString(): String {
            return this.key
        }
    }
}
