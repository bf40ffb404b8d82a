/*
 * Builds the pay-password requests by getting ApiUserService from the base model's retrofitFactory
 * and calling the matching endpoint with the arguments unchanged.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import io.reactivex.rxjava3.core.Observable

class PaySettingModel : BaseModel(), PaySettingContract.Model {

    override fun newPassword(memberId: Int, idCard: String, phone: String, smsCode: String, newPayPwd: String): Observable<HttpResult<Any?>>? {
        // This returns null when retrofitFactory or the service is null, so callers must use a
        // safe call on the result.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.setNewPayPassword(memberId, idCard, phone, smsCode, newPayPwd)
    }

    override fun updatePassword(memberId: Int, oldPayPwd: String, newPayPwd: String): Observable<HttpResult<Any?>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.updatePayPassword(memberId, oldPayPwd, newPayPwd)
    }
}
