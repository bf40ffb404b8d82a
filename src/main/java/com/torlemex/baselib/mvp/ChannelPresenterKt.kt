/*
 * Extension that runs a request on the io-to-main schedulers, maps each response through
 * ServiceErrorInterceptor, applies two retryWhen stages and then subscribes. The subscription is
 * stored in the model so that Model.onDetach cancels it. Success goes to the caller's callback,
 * and an error that gets past both retry stages becomes a message for view.showError.
 */
@file:JvmName("ChannelPresenterKt")

package com.torlemex.baselib.mvp

import com.torlemex.baselib.http.exception.ExceptionHandle
import com.torlemex.baselib.http.exception.ServiceErrorInterceptor
import com.torlemex.baselib.http.function.RetryWhenTokenExpire
import com.torlemex.baselib.http.function.RetryWithDelay
import com.torlemex.baselib.rx.SchedulerUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 通用的网络请求扩展
 */
internal fun <T: BaseHttpBean> Observable<T>.httpResult(
    view: BaseContract.View?,
    model: BaseContract.Model?,
    onSuccess: (T) -> Unit
) {
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor<T>()) //拦截服务器错误
        .retryWhen(RetryWhenTokenExpire()) //失败时的retry
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable?) {
                model?.addDisposable(d)
            }

            override fun onNext(value: T) {
                onSuccess(value)
            }

            override fun onError(e: Throwable?) {
                view?.showError(ExceptionHandle.handleException(e))
            }

            override fun onComplete() {
            }

        })
}
