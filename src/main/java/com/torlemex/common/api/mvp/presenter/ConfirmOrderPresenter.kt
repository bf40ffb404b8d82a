/*
 * Validates the order form held by the view and, when it passes, sends a create-order request
 * through ConfirmOrderModel. httpCreateOrder first requires a logged-in member. It then picks a
 * validator by the view's business code and calls createOrder only when that validator returns
 * true. Each validator shows the first rule that fails through showError and stops. The member id
 * is read from LoginResultHelp on every access, with -1 meaning no user.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract
import com.torlemex.common.api.mvp.model.ConfirmOrderModel

/**
 * 描述：确认订单
 */
class ConfirmOrderPresenter :
    BasePresenter<ConfirmOrderContract.View, ConfirmOrderModel>(),
    ConfirmOrderContract.Presenter {

    /**
     * Read again from LoginResultHelp on each access, so it follows the current login; -1 when
     * there is no user, which httpCreateOrder treats as a stop signal.
     */
    private val memberId: Int
        get() {
            val user = LoginResultHelp.user
            return user?.memberId ?: -1
        }

    override fun createModel(): ConfirmOrderModel {
        return ConfirmOrderModel()
    }

    override fun httpCreateOrder() {
        // Without a member id no order can be made, so the view gets an error and nothing is sent.
        if (memberId == -1) {
            mView?.showError("用户信息获取失败")
            return
        }

        mView?.let {
            //各种条件判断
            var isHttp = false
            // Only NORMAL and WASH are handled; any other code leaves isHttp false, so no request
            // is sent and no error is shown.
            when (it.getOrderCreateBizCode()) {
                //普通业务
                "NORMAL" -> {
                    isHttp = isCreateNormalOrder(it)
                }
                //洗车业务
                "WASH" -> {
                    isHttp = isCreateWashOrder(it)
                }
            }

            // The callback forwards result.data from the create-order response to
            // onCreateOrderSuccess.
            if (isHttp) {
                mModel?.createOrder(
                    memberId,
                    it.getOrderCreateBizCode(),
                    //地址id
                    it.getAddressId(),
                    //商家id
                    it.getBusinessId(),
                    //总金额
                    it.getOrderFee(),
                    //实付金额
                    it.getPayFee(),
                    //优惠券id
                    it.getMemberCouponId(),
                    //优惠券面值
                    it.getCouponFee(),
                    //备注
                    it.getRemark(),
                    //服务项目id
                    it.getSkuIds(),
                    //服务项目id数量
                    it.getSkuQuantity(),
                    //服务日期
                    it.getServiceDate(),
                    //服务时间
                    it.getServiceTime(),
                    //交通费
                    it.getTrafficFee()
                )?.httpResult(mView, mModel) { result ->
                    mView?.onCreateOrderSuccess(result.data)
                }
            }
        }
    }

    /**
     * 创建普通订单条件判断
     */
    private fun isCreateNormalOrder(view: ConfirmOrderContract.View): Boolean {
        // Checks run in this fixed order and only the first failure is reported; with no address
        // and no services, only the address message appears.
        if (view.getAddressId() == -1) {
            mView?.showError("请选择地址")
            return false
        }
        if (view.getSkuIds().isEmpty()) {
            mView?.showError("请选择服务项目")
            return false
        }
        // Ids and quantities are sent as parallel lists, so their sizes must match: ids [3, 5]
        // with quantities [1] is rejected.
        if (view.getSkuIds().size != view.getSkuQuantity().size) {
            mView?.showError("数据出错，请联系客服")
            return false
        }
        // Both date and time must be non-empty; a date with an empty time still fails.
        if (!(view.getServiceDate().isNotEmpty() && view.getServiceTime().isNotEmpty())) {
            mView?.showError("请选择服务时间")
            return false
        }
        // A total of 0 passes; only negative totals are rejected.
        if (view.getOrderFee() < 0) {
            mView?.showError("订单金额错误")
            return false
        }
        //商家id
        if (view.getBusinessId() == -1) {
            mView?.showError("请选择商家")
            return false
        }
        return true
    }

    /**
     * 创建洗车订单条件判断
     */
    private fun isCreateWashOrder(view: ConfirmOrderContract.View): Boolean {
        // The wash rules match the normal ones except there is no service date or time check, so a
        // wash order can be sent without them.
        if (view.getAddressId() == -1) {
            mView?.showError("请选择地址")
            return false
        }
        if (view.getSkuIds().isEmpty()) {
            mView?.showError("请选择服务项目")
            return false
        }
        if (view.getSkuIds().size != view.getSkuQuantity().size) {
            mView?.showError("数据出错，请联系客服")
            return false
        }
        if (view.getOrderFee() < 0) {
            mView?.showError("订单金额错误")
            return false
        }
        //商家id
        if (view.getBusinessId() == -1) {
            mView?.showError("请选择商家")
            return false
        }
        return true
    }
}
