/*
 * Defines the MVP contract for paged wallet and balance history. The presenter reads a time range
 * and a page number from the view, and the model fetches one page of either list. The view then
 * gets that page with its total count.
 */
package com.torlemex.user.ui.wallet.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.BalanceInfoBean
import com.torlemex.user.api.WalletInfoBean
import io.reactivex.rxjava3.core.Observable

interface WalletDetailContract {

    interface Model : BaseContract.Model {
        fun getWalletInfoList(
            memberId: Int,
            startTime: String,
            endTime: String,
            pn: Int
        ): Observable<HttpPageResult<WalletInfoBean>>?

        fun getBalanceInfoList(
            memberId: Int,
            startTime: String,
            endTime: String,
            pn: Int
        ): Observable<HttpPageResult<BalanceInfoBean>>?
    }

    interface View : BaseContract.View {
        fun onGetWalletInfoListSuccess(list: List<WalletInfoBean>?, total: Int)
        fun onGetBalanceInfoListSuccess(list: List<BalanceInfoBean>?, total: Int)

        /**
         * When startTime or endTime is an empty string, the model leaves that bound out of the
         * query and does not send it blank.
         */
        val startTime: String
        val endTime: String
        /**
         * Sent as pn, and the model always pairs it with a fixed page size of 20.
         */
        val pn: Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetWalletInfoList()
        fun httpGetBalanceInfoList()
    }
}
