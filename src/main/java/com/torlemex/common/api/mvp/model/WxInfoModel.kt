/*
 * Wraps two Wx account endpoints of ApiPublicService, one looking up info by code and one binding
 * a memberId to openId, wxName, unionId and headImgUrl, and returns each call as an Observable of
 * HttpResult.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.WxInfoContract

import io.reactivex.rxjava3.core.Observable

class WxInfoModel: BaseModel(), WxInfoContract.Model {
    override fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>? {
        // Each ?. step yields null when the inherited retrofitFactory or the service it returns is
        // null.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getWxInfo(code)
    }

    override fun wxBinding(
        memberId: Int,
        openId: String,
        wxName: String,
        unionId: String,
        headImgUrl: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.wxBinding(memberId,openId,wxName,unionId,headImgUrl)
    }


}
