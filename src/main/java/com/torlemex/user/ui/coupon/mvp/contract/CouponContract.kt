/*
 * Defines the coupon list screen's MVP contract: the View supplies the filter values and the page
 * number, the Presenter starts the request, and the Model turns those values plus a member id into
 * a paged HTTP call whose items and total go back through onGetCouponListSuccess.
 */
package com.torlemex.user.ui.coupon.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.CouponListBean
import io.reactivex.rxjava3.core.Observable

interface CouponContract {

    interface View : BaseContract.View {
        /**
         * The presenter reads these values on every request, and the model leaves out any of the
         * five filters passed as -1.
         */
        val techId: Int
        val projectId: Int
        val firstId: Int
        val secondId: Int
        val orderLimitFee: Int
        val pn: Int
        fun onGetCouponListSuccess(couponList: List<CouponListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCouponList()
    }

    interface Model: BaseContract.Model {
        /**
         * 我的优惠券列表
         */
        fun getCouponList(
            memberId: Int,
            techId: Int,
            projectId: Int,
            firstId: Int,
            secondId: Int,
            orderLimitFee: Int,
            pn: Int): Observable<HttpPageResult<CouponListBean>>?
    }

}
