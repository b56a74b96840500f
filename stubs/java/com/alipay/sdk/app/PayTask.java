/**
 * Stand-in for Alipay's PayTask (billing service; not rebuilt here): payV2 answers unpaid
 * (resultStatus "6001", memo "用户取消") unless test code has set {@link #resultForTests}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Only tests set this; null (the default) means the payment is not made. */
    public static Map<String, String> resultForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (resultForTests != null) {
            return new HashMap<>(resultForTests);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
