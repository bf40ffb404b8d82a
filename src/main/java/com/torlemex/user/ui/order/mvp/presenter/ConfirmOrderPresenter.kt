/*
 * Checks the order form values held by the view and, once all pass, sends them with the current
 * member id to the model's createOrder call. The success block hands the response data, or an
 * empty string when it is null, to onCreateOrderSuccess.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.ConfirmOrderContract
import com.torlemex.user.ui.order.mvp.model.ConfirmOrderModel

class ConfirmOrderPresenter : BasePresenter<ConfirmOrderContract.View, ConfirmOrderModel>(),
    ConfirmOrderContract.Presenter {

    override fun createModel(): ConfirmOrderModel {
        return ConfirmOrderModel()
    }

    /**
     * Only the first failing check shows its message, and no request is sent.
     */
    override fun httpCreateOrder() {
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }
        mView?.let {
            // Branches are tried top to bottom, so with addressId set and skuId -1 only the
            // service-item message appears.
            when {
                it.addressId == -1 -> mView?.showError("请选择地址")
                it.skuId == -1 -> mView?.showError("请选择服务项目")
                // A technician is required only when type is 1; other types may send shopTechId as
                // -1.
                it.type == 1 && it.shopTechId == -1 -> mView?.showError("请选择技师")
                it.serviceDate.isEmpty() || it.serviceTime.isEmpty() -> mView?.showError("请选择服务时间")
                // An orderFee of 0 passes; only negative amounts are rejected.
                it.orderFee < 0 -> mView?.showError("订单金额错误")
                it.businessId == -1 -> mView?.showError("请选择商家")
                else -> {
                    // With no model, nothing is sent and no error is shown.
                    mModel?.let { model ->
                        model.createOrder(
                            memberId = memberId,
                            addressId = it.addressId,
                            skuId = it.skuId,
                            type = it.type,
                            businessId = it.businessId,
                            shopTechId = it.shopTechId,
                            shopTechName = it.shopTechName,
                            serviceDate = it.serviceDate,
                            serviceTime = it.serviceTime,
                            orderFee = it.orderFee,
                            payFee = it.payFee,
                            trafficFee = it.trafficFee,
                            memberCouponId = it.memberCouponId,
                            couponFee = it.couponFee,
                            remark = it.remark,
                        )?.httpResult(mView, mModel) { response ->
                            mView?.onCreateOrderSuccess(response.data ?: "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Read anew on each access; it is -1 when getUser returns null or no memberId.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
