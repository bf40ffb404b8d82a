/*
 * Loads the wallet: httpGetMyWallet takes only the isShowLoading flag, which defaults to true, so
 * the presenter calls getMyWallet with a memberId it supplies itself and passes the bean to
 * getMyWalletSuccess.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 我的钱包
 */
interface MyWalletContract {

    interface View: BaseContract.View{
        fun getMyWalletSuccess(bean: MyWalletBean?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetMyWallet(isShowLoading: Boolean = true)
    }

    interface Model: BaseContract.Model{
        fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>?
    }

}
