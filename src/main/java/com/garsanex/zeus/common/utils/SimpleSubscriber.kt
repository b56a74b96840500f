package com.garsanex.zeus.common.utils

import com.garsanex.utils.LogUtils
import rx.Subscriber

/**
 * Subscriber that only needs onNext; completion is ignored and errors are logged.
 */
abstract class SimpleSubscriber<T> : Subscriber<T>() {

    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        LogUtils.e("SimpleSubscriber onError: " + e.message)
    }
}
