/*
 * Holds app-wide constants in one singleton: account keys, shared-preference key names, a password
 * pattern, and integer codes that tag messages, requests and adapter clicks so that separate
 * screens can match them.
 */
package com.garsanex.zeus.common.constant

import com.garsanex.zeus.App

/**
 * 全局常量工具类
 */
object Constant {

    // 账号
    val PARTNER = "1000001"
    val PARTNER_KEY = "YOUR_PARTNER_KEY"
    val DES_KEY = "YOUR_DES_KEY"

    // 支付宝交易状态码
    val SDK_PAY_FLAG = 1
    val WX_APP_ID = "YOUR_WX_APP_ID"

    // 地址
    var UPDATE_ADDRESS = ""

    /**
     * Evaluated when Constant is first accessed, so App.context must already be available by then.
     */
    val FILE_NAME: String? = App.context.packageName
    val AUTHORITY = "com.garsanex.zeus.FileProvider"



    // Sp 常量
    val USER_ID = "user_id"
    val TOKEN = "token"
    val USER_NAME = "username"
    val RONGYUN_TOKEN = "rongyuntoken"
    val AVATAR = "avatar"
    val FIRST_OPEN = "first_open"



    /**
     * Password check: the lookaheads reject text made only of digits, only of letters, or only of
     * the listed symbols, and the final class then requires 8 to 20 characters from those symbols
     * and word characters, so "abc12345" matches but "12345678" does not.
     */
    val REG_PASSWORD_RULE = "(?!^[0-9]+$)(?!^[A-Za-z]+$)" +
            "(?!^[\\~|\\!|\\@|\\#|\\^|\\*|\\_|\\-|\\[|\\]|\\,|\\{|\\}|\\:|\\?]+$)" +
            "^[\\~|\\!|\\@|\\#|\\^|\\*|\\_|\\-|\\[|\\]|\\,|\\{|\\}|\\:|\\?|\\w]{8,20}$"

    //用于选择地址
    val KEY_SELECT_LOCATION = "select_location"


    //tag
    val REQUEST_CODE_SELECT_LOCATIONSTART = 400

    val BANNER_NEXT = 100

    val TURN_TAG_NOTIFICATION = "notification"//关注


    val ADAPTER_HOME = 101//首页点击子设置
    val ADAPTER_FAQ_COMMON = 102//常见问题列表

    val RONGIM_CONNECT_SUCCESS = 200//融云连接成功
    val IM_CONNECTION_OUT=201//  连接失败


    val MINE_UPDATA = 251//修改用户名成功
    val ADDRESS_MODIFY = 252//修改地址
    val ADDRESS_ADD = 253


    val MINE_MODIFY_AVATAR = 254//修改个人头像

    val MINE_MODIFY_MINE = 255//修改个人信息

    val MINE_SELECT_LOCATION = 256//修改选择所在地

    //预约
    val BESPEAK_SELECT_LOCATION = 301
    val DELIVERY_ADDRESS_NORMAL = 302
    val BESPEAK_SELECT_COUPON = 303


    /**
     * Order types are strings, unlike the integer codes around them, so compare them as text.
     */
    val ORDER_TYPE_NORMAL = "100" //普通
    val ORDER_TYPE_COMMOMWEAL = "200"//公益

    val BESPEAK_BOX_SPECIAL = 304
    val BESPEAK_BOX_NORMAL = 305


    val WEBVIEW_COMMONWEAL = "webview_commonweal"

    //订单模块
    val ORDER_COMMIT_BOX_IMAGE = 350
    val ORDER_PAY_SUCCESS = 351


    val REQUEST_PERMISSION1 = 0


    private const val SDK_AUTH_FLAG = 2

}
