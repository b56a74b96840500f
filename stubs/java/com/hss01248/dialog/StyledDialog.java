/*
 * Stand-in for hss01248 DialogUtil's StyledDialog (not served by any registry): a loading dialog
 * (spinner and text, built in code) shown on the activity MyActyManager holds as current.
 */
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StyledDialog {

    private static Context appContext;

    private static Dialog loading;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Dialog buildLoading() {
        return buildLoading("加载中...");
    }

    /** Builds the loading dialog on the current activity; the caller shows it. */
    public static Dialog buildLoading(String msg) {
        Activity activity = MyActyManager.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : appContext;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(android.view.Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(false);
        loading = dialog;
        return dialog;
    }

    public static void dismissLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }
}
