/*
 * Defines the MVP contract for a wallet top-up. The presenter reads the order fee, discount fee
 * and pay method from the view. It then asks the model for a WeChat or Alipay request and returns
 * the payload through the matching success callback.
 */
package com.torlemex.user.ui.wallet.mvp.contract

import com.torlemex.baselib.api.TopUpWxPayBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MyWalletUserContract {
    interface Model : BaseContract.Model {
        fun weChatTopUpMoney(
            memberId: Int,
            orderFee: Int,
            discountFee: Int,
            payMethod: Int
        ): Observable<HttpResult<TopUpWxPayBean>>?

        fun aliPayTopUpMoney(
            memberId: Int,
            orderFee: Int,
            discountFee: Int,
            payMethod: Int
        ): Observable<HttpResult<String>>?
    }

    interface View : BaseContract.View {
        fun onWeChatTopUpSuccess(bean: TopUpWxPayBean?)
        fun onAliPayTopUpSuccess(data: String?)

        val orderFee: Int
        val discountFee: Int
        /**
         * The presenter picks the channel from this value: 1 sends the Alipay request, 2 sends the
         * WeChat request, and any other value sends nothing.
         */
        val payMethod: Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpTopUpMoney()
    }
}
