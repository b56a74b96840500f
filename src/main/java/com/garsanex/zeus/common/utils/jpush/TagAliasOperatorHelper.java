/*
 * Keeps one helper per process that files each alias request under its sequence before calling
 * JPushInterface, then matches JPush's later result back by that sequence. Tag, tag-check and
 * alias results share one reporter, which removes the entry whatever the outcome.
 */
package com.garsanex.zeus.common.utils.jpush;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends JPush alias requests (action 2 sets the alias, 3 deletes it) and takes their results. Each
 * request is kept under its sequence until its result arrives; results are logged and dropped.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JPushTagAlias";
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** Callers advance it before each request, so every request carries a new sequence. */
    public static int sequence = 1;

    private static TagAliasOperatorHelper mInstance;

    /**
     * A second request under the same sequence replaces the first, so the earlier request's result
     * would be logged with the newer action.
     */
    private final SparseArray<TagAliasBean> pendingActions = new SparseArray<>();

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    /**
     * The sequence argument, not the static field, keys the request. The bean is stored before the
     * JPush call so the entry is already there when the result arrives. An action other than 2 or
     * 3 is only logged and nothing is sent.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        switch (bean.action) {
            case ACTION_SET:
                pendingActions.put(sequence, bean);
                JPushInterface.setAlias(context, sequence, bean.alias);
                break;
            case ACTION_DELETE:
                pendingActions.put(sequence, bean);
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                Log.w(TAG, "unsupported alias action " + bean.action);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        onResult("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        onResult("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        onResult("alias", jPushMessage);
    }

    /**
     * Example: sequence 5 with error code 0 after a delete logs "alias action 3 done, sequence 5";
     * a sequence with no stored bean logs without the action part.
     */
    private void onResult(String operation, JPushMessage jPushMessage) {
        TagAliasBean bean = pendingActions.get(jPushMessage.getSequence());
        pendingActions.remove(jPushMessage.getSequence());
        String action = bean == null ? "" : " action " + bean.action;
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, operation + action + " done, sequence " + jPushMessage.getSequence() + ", alias " + jPushMessage.getAlias());
        } else {
            Log.e(TAG, operation + action + " failed, sequence " + jPushMessage.getSequence() + ", errorCode " + jPushMessage.getErrorCode());
        }
    }
}
