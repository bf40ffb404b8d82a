/*
 * Runs the three after-sale operations for the current user. Each method first checks that a
 * member id exists, then reads reverseNo from the attached view. It sends the request through the
 * model and uses the httpResult extension to call the view's matching success callback. The view
 * and model are nullable base-class fields, so if either is null the request is skipped silently.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * 售后详情 - 操作
 *
 */
class ShoesAfterSaleDetailsOperationPresenter :
    BasePresenter<ShoesAfterSaleDetailsOperationContract.View, ShoesAfterSaleDetailsOperationModel>(),
    ShoesAfterSaleDetailsOperationContract.Presenter {

    override fun createModel(): ShoesAfterSaleDetailsOperationModel {
        return ShoesAfterSaleDetailsOperationModel()
    }

    private fun getMemberId(): Int {
        // The value -1 means there is no logged-in user or no memberId, and every http method
        // returns early on it.
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun httpConfirmRefund() {
        if (getMemberId() == -1) {
            return
        }
        mView?.let { view ->
            mModel?.let {
                it.confirmRefund(getMemberId(), view.reverseNo)?.httpResult(
                    mView,
                    mModel
                ) {
                    // mView is read again when the response arrives, so if it is null by then, no
                    // callback is made.
                    mView?.onConfirmRefundSuccess()
                }
            }
        }
    }

    override fun httpDeleteRecord() {
        if (getMemberId() == -1) {
            return
        }
        mView?.let { view ->
            mModel?.let {
                it.deleteRecord(getMemberId(), view.reverseNo)?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onDeleteRecordSuccess()
                }
            }
        }
    }

    override fun httpReverseRevoke() {
        if (getMemberId() == -1) {
            return
        }
        mView?.let { view ->
            mModel?.let {
                it.reverseRevoke(getMemberId(), view.reverseNo)?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onReverseRevokeSuccess()
                }
            }
        }
    }

}
