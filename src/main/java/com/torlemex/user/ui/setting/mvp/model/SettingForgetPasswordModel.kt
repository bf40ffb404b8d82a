package com.torlemex.user.ui.setting.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.ui.setting.mvp.contract.SettingForgetPasswordContract

import io.reactivex.rxjava3.core.Observable

class SettingForgetPasswordModel : BaseModel(), SettingForgetPasswordContract.Model {
    override fun login(
        phone: String,
        captcha: String,
        registrationId: String,
    ): Observable<HttpResult<LoginResultBean>>? {
        // The FIND_PASSWORD type tags this SMS login for the forgot-password flow. registrationId
        // is passed by name, not by position.
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )
        // The third and fourth parameters keep their defaults
        return apiService?.smsLogin(phone, captcha, registrationId = registrationId, type = "FIND_PASSWORD")
    }
}
