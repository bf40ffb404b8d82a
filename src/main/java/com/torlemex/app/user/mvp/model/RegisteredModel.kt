/*
 * Builds the form map for a registration request and sends it through the shared Retrofit API
 * service. Device brand and model come from RegistrationUtil, and the WeChat fields are added only
 * as a complete set.
 */
package com.torlemex.app.user.mvp.model

import com.torlemex.app.user.mvp.contract.RegisteredContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil

import io.reactivex.rxjava3.core.Observable

class RegisteredModel: BaseModel(), RegisteredContract.Model {
    override fun registered(
        phone: String,
        captcha: String,
        registrationId: String,
        wxOpenId: String,
        wxName: String,
        wxUnionId: String,
        wxHeadImgUrl: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // String-to-string map handed to register, so every value must be non-null; missing device
        // data becomes an empty string.
        val maps = mutableMapOf<String, String>()
        maps["phone"] = phone
        maps["smsCode"] = captcha
        // Falls back to an empty string when RegistrationUtil.instance() or its getter returns
        // null.
        maps["mobileBrand"] = RegistrationUtil.instance()?.getManufacturer() ?: ""
        maps["mobileModel"] = RegistrationUtil.instance()?.getModel() ?: ""
        maps["registrationId"] = registrationId
        // WeChat binding data is sent only when all of it is present
        if (wxOpenId.isNotEmpty() && wxName.isNotEmpty() && wxUnionId.isNotEmpty() && wxHeadImgUrl.isNotEmpty()) {
            // For example, with openId and name set but an empty head image URL, all four keys are
            // left out and only phone, code, device and registration entries are sent.
            maps["openId"] = wxOpenId
            maps["wxName"] = wxName
            maps["unionId"] = wxUnionId
            maps["headImgUrl"] = wxHeadImgUrl
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.register(maps)
    }
}
