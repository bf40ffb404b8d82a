/*
 * Decides for each upstream error whether to resubscribe after a growing delay or to give up, and
 * is shaped as an RxJava retryWhen handler. Each error is paired by zip with an attempt index from
 * 1 to maxRetryCount+1. Connection, socket-timeout, timeout and HTTP errors below the last index
 * emit a timer whose delay is retryDelayMillis times the index. Any other error is re-emitted,
 * which ends the retries.
 */
package com.torlemex.baselib.http.function

import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

class RetryWithDelay : Function<Observable<out Throwable?>?, Observable<*>?> {
    /**
     * 重试次数
     */
    private var maxRetryCount: Int = 3

    /**
     * 延迟时间 单位：（默认是）毫秒
     */
    private var retryDelayMillis: Long = 3000

    constructor() {
        // only use default value
    }

    constructor(retryDelayMillis: Long) {
        this.retryDelayMillis = retryDelayMillis
    }

    constructor(maxRetryCount: Int, retryDelayMillis: Long) {
        this.maxRetryCount = maxRetryCount
        this.retryDelayMillis = retryDelayMillis
    }

    /**
     * With the defaults of 3 retries and 3000 ms, the first three qualifying errors wait 3000,
     * 6000 and 9000 ms. The fourth has index 4, which equals maxRetryCount+1, so it is passed on
     * as an error.
     */
    override fun apply(throwableObservable: Observable<out Throwable?>?): Observable<*> {
        val nullWrapper = NullPointerException("Observable is null")

        // The range emits one more value than maxRetryCount, so the last error still gets a pair
        // and reaches the error branch instead of zip completing silently.
        return throwableObservable?.zipWith(Observable.range(1, maxRetryCount + 1),
            BiFunction { t1: Throwable?, t2: Int? -> Wrapper(t2!!, t1!!) })
            ?.flatMap { wrapper: Wrapper? ->
                val error = wrapper?.throwable

                LogUtils.eTag(TAG, "重连次数-" + wrapper?.index)

                if ((error is ConnectException) && wrapper!!.index < maxRetryCount + 1) return@flatMap Observable.timer(
                    retryDelayMillis * wrapper!!.index, TimeUnit.MILLISECONDS
                )

                if ((error is SocketTimeoutException) && wrapper!!.index < maxRetryCount + 1)
                    return@flatMap Observable.timer(retryDelayMillis * wrapper!!.index, TimeUnit.MILLISECONDS)

                if ((error is TimeoutException) && wrapper!!.index < maxRetryCount + 1)
                    return@flatMap Observable.timer(retryDelayMillis * wrapper!!.index, TimeUnit.MILLISECONDS)

                if (error is HttpException && wrapper!!.index < maxRetryCount + 1) {
                    Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Any>(wrapper?.throwable)
                }
            } ?: Observable.error<Any>(nullWrapper)
    }

    private inner class Wrapper(val index: Int, val throwable: Throwable)

    companion object {
        private const val TAG = "RetryWithDelay"
    }
}
