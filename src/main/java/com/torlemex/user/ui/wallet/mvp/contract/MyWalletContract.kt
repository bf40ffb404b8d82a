/*
 * Declares the view, presenter and model roles for loading a member's wallet: the presenter
 * requests it from the model and passes the result's data to the view.
 */
package com.torlemex.user.ui.wallet.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.MyWalletBean
import io.reactivex.rxjava3.core.Observable

interface MyWalletContract{
    interface View : BaseContract.View {
        fun getMyWalletSuccess(data: MyWalletBean?)
    }
    interface Presenter : BaseContract.Presenter<View>{
        fun httpGetMyWallet(isShowLoading: Boolean = true)
    }
    interface Model : BaseContract.Model{
        /**
         * The return type is nullable, so callers must handle receiving no request at all.
         */
        fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>?
    }
}
