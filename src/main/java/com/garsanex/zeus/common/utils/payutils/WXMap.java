package com.garsanex.zeus.common.utils.payutils;

import com.google.gson.annotations.SerializedName;

/**
 * The server's WeChat app-pay parameters (the data of the WeChat pay endpoints), handed to WeChat
 * as a PayReq by PayUtils.wxPay.
 */
public class WXMap {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
