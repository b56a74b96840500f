/*
 * Stand-in for hss01248 DialogUtil's MyActyManager (not served by any registry): remembers the
 * activity in front, so StyledDialog can show its dialogs on it.
 */
package com.hss01248.dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MyActyManager {

    private static final MyActyManager INSTANCE = new MyActyManager();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private MyActyManager() {
    }

    public static MyActyManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
