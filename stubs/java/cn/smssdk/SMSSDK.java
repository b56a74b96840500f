/**
 * Stand-in for SMSSDK (SMS service; no SMS gateway is here): getVerificationCode answers every
 * registered EventHandler with EVENT_GET_VERIFICATION_CODE / RESULT_COMPLETE on the main looper.
 * The code itself is checked by the backend at sign-in.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : handlers) {
                // Data false: the number was not verified without a code.
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
            }
        });
    }
}
