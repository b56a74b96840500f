package com.garsanex.zeus.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open screens: BaseActivity adds each one in onCreate and removes it in onDestroy,
 * so the last element is the screen in front.
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtils() {
    }

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The screen added last, or null when none is open.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Takes the screen off the stack, then finishes it unless it is already finishing; a finish()
     * override that calls back here therefore ends at once.
     */
    public void killActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open screen of that class.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : copy()) {
            if (activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }

    /**
     * Finishes every open screen except those of that class.
     */
    public void killOtherActivity(Class<?> cls) {
        for (Activity activity : copy()) {
            if (!activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }

    /**
     * Leaves the app by finishing every open screen.
     */
    public void AppExit(Context context) {
        for (Activity activity : copy()) {
            killActivity(activity);
        }
    }

    private List<Activity> copy() {
        return new ArrayList<>(activityStack);
    }
}
