/*
 * Checks a phone number through CheckPhoneModel and reports the server's numeric result to the
 * view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import com.torlemex.common.api.mvp.model.CheckPhoneModel

/**
 * <pre>
 * desc   : 手机号码验证.
 * </pre>
 */
class CheckPhonePresenter: BasePresenter<CheckPhoneContract.View, CheckPhoneModel>(), CheckPhoneContract.Presenter  {

    override fun createModel(): CheckPhoneModel {
        return CheckPhoneModel()
    }

    override fun httpCheckPhone(phone: String) {
        mModel?.checkPhone(phone)?.httpResult(mView, mModel){
            // A null data field is reported as -1, so the view always receives a number.
            mView?.onCheckPhoneSuccess(it.data ?: -1)
        }
    }
}
