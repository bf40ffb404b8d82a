/*
 * Two extension functions subscribe to an Observable of BaseHttpBean responses: the stream is
 * switched through SchedulerUtils.ioToMain, mapped by ServiceErrorInterceptor, passed through two
 * retryWhen stages and then handled by an inline Observer. On subscribe, each Observer shows
 * loading when isShowLoading is set and hands the Disposable to the model; it hides loading on
 * completion or error. httpResult passes only code 200 to its callback and shows the server
 * message for any other code. httpResultCode passes every code except 113 and 120 to its callback.
 * For the token codes, both functions hide loading and open the refresh-token route only when a
 * stored token is non-empty.
 */
package com.torlemex.baselib.ext

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.http.exception.ExceptionHandle
import com.torlemex.baselib.http.exception.ServiceErrorInterceptor
import com.torlemex.baselib.http.function.RetryWhenTokenExpire
import com.torlemex.baselib.http.function.RetryWithDelay
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.BaseHttpBean
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

fun <T : BaseHttpBean> Observable<T>.httpResult(
    mView: BaseContract.View?,
    mModel: BaseContract.Model?,
    isShowLoading: Boolean = true,
    onSuccess: (T) -> Unit,
) {
    // Both retryWhen stages come after the map, so an error thrown there reaches
    // RetryWhenTokenExpire first and then RetryWithDelay, and a retry resubscribes to the request
    // upstream.
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                if (isShowLoading) {
                    mView?.hideLoading()
                }
            }

            override fun onSubscribe(d: Disposable?) {
                if (isShowLoading) {
                    mView?.showLoading()
                }
                // Handing the Disposable to the model lets the model cancel the request later;
                // with a null model, nothing tracks the subscription.
                mModel?.addDisposable(d)
            }

            override fun onNext(value: T) {
                // A null code becomes -1 and falls to the else branch, so a response without a
                // code is shown as an error with its message, or an empty string when the message
                // is null.
                when (value.code ?: -1) {
                    //服务器成功
                    200 -> {
                        onSuccess(value)
                    }
                    //token过期
                    113 -> {
                        // Loading is hidden here even when isShowLoading is false.
                        mView?.hideLoading()
                        jumpRefreshToken()
                    }
                    //服务器失败
                    else -> mView?.showError(value.message ?: "")
                }
            }

            override fun onError(e: Throwable?) {
                // Loading is hidden on every error, whatever isShowLoading is, before the handled
                // exception text is shown.
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            private fun jumpRefreshToken() {
                // With no stored token, the expiry code shows no error and opens no screen.
                if (isLogin()) {
                    ARouter.getInstance()
                        .build("/app/activity/refreshToken")
                        .withTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                        .navigation(ActivityManage.getInstance().curActivity)
                }
            }

            /**
             * 判断token是不是为空（简单判断是否登录了）
             */
            private fun isLogin(): Boolean {
                val token by PreferenceUtils("token", "")
                LogUtils.dTag("httpResult", "token is $token")
                return token.isNotEmpty()
            }

        })
}

fun <T : BaseHttpBean> Observable<T>.httpResultCode(
    mView: BaseContract.View?,
    mModel: BaseContract.Model?,
    isShowLoading: Boolean = true,
    onSubscribe: (T) -> Unit,
) {
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                if (isShowLoading) {
                    mView?.hideLoading()
                }
            }

            override fun onSubscribe(d: Disposable?) {
                if (isShowLoading) {
                    mView?.showLoading()
                }
                mModel?.addDisposable(d)
            }

            override fun onNext(value: T) {
                // Any code other than 113 and 120, including a null code mapped to -1, goes to the
                // callback, so the caller must check value.code itself.
                when (value.code ?: -1) {
                    //token过期
                    113, 120 -> {
                        mView?.hideLoading()
                        jumpRefreshToken()
                    }
                    else -> {
                        // Loading is hidden before each callback here, while onComplete hides it
                        // again only when isShowLoading is set.
                        mView?.hideLoading()
                        onSubscribe(value)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            private fun jumpRefreshToken() {
                if (isLogin()) {
                    ARouter.getInstance()
                        .build("/app/activity/refreshToken")
                        .withTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                        .navigation(ActivityManage.getInstance().curActivity)
                }
            }

            /**
             * 判断token是不是为空（简单判断是否登录了）
             */
            private fun isLogin(): Boolean {
                val token by PreferenceUtils("token", "")
                LogUtils.dTag("httpResultCode", "token is $token")
                return token.isNotEmpty()
            }

        })
}
