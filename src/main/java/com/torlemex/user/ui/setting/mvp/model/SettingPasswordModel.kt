/*
 * Implements both password requests against ApiUserService. Each method obtains the service from
 * the inherited retrofitFactory and forwards its arguments unchanged and in the same order.
 */
package com.torlemex.user.ui.setting.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.setting.mvp.contract.SettingPasswordContract

import io.reactivex.rxjava3.core.Observable

class SettingPasswordModel : BaseModel(), SettingPasswordContract.Model {
    override fun settingPassword(
        memberId: Int,
        password: String
    ): Observable<HttpResult<Any?>>? {
        // If retrofitFactory is null, the safe calls return null and no request is made.
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiUserService::class.java
        )
        return apiService?.settingPassword(
            memberId,
            password
        )
    }

    override fun resetPassword(
        memberId: Int,
        phone: String,
        oldPassword: String,
        newPassword: String
    ): Observable<HttpResult<Any?>>? {
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiUserService::class.java
        )
        // Arguments go by position, so their order must match the parameter order of
        // ApiUserService.resetPassword: memberId, phone, oldPassword, newPassword.
        return apiService?.resetPassword(
            memberId,
            phone,
            oldPassword,
            newPassword
        )
    }
}
