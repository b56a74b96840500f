package com.garsanex.zeus.common.utils.payutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.garsanex.zeus.common.constant.Constant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Starts Alipay and WeChat payments. The Alipay result map comes back to the caller's handler as a
 * message with what = Constant.SDK_PAY_FLAG; the WeChat result comes back through WeChat.
 */
public class PayUtils {
    private static PayUtils mPayUtils;

    public static synchronized PayUtils getPayUtils() {
        if (mPayUtils == null) {
            mPayUtils = new PayUtils();
        }
        return mPayUtils;
    }

    /**
     * The Alipay call blocks until the payment ends, so it runs on its own thread.
     */
    public void aliPay(final Activity activity, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = Constant.INSTANCE.getSDK_PAY_FLAG();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void wxPay(Activity activity, WXMap map) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.INSTANCE.getWX_APP_ID());
        api.registerApp(Constant.INSTANCE.getWX_APP_ID());
        PayReq req = new PayReq();
        req.appId = map.getAppid();
        req.partnerId = map.getPartnerid();
        req.prepayId = map.getPrepayid();
        req.packageValue = map.getPackageValue();
        req.nonceStr = map.getNoncestr();
        req.timeStamp = map.getTimestamp();
        req.sign = map.getSign();
        api.sendReq(req);
    }
}
