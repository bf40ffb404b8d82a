/*
 * Loads one page of coupons for the logged-in member: it reads the filter values from the view,
 * calls the model, and passes the page's data and total back to the view.
 */
package com.torlemex.user.ui.coupon.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.coupon.mvp.contract.CouponContract
import com.torlemex.user.ui.coupon.mvp.model.CouponModel

class CouponPresenter : BasePresenter<CouponContract.View, CouponModel>(), CouponContract.Presenter {

    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1

    override fun createModel(): CouponModel = CouponModel()

    override fun httpGetCouponList() {
        // No request is made when no user is logged in, because getMemberId then yields -1.
        if (getMemberId() == -1) return
        val viewP = getMView()
        val modelP = getMModel()
        if (viewP != null && modelP != null) {
            modelP.getCouponList(
                memberId = getMemberId(),
                techId = viewP.techId,
                projectId = viewP.projectId,
                firstId = viewP.firstId,
                secondId = viewP.secondId,
                orderLimitFee = viewP.orderLimitFee,
                pn = viewP.pn
            )?.httpResult(getMView(), getMModel()) {
                // A missing total is reported to the view as -1.
                getMView()?.onGetCouponListSuccess(it.data, it.total ?: -1)
            }
        }
    }

}
