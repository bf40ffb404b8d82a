/*
 * Builds a partial profile update: only fields that carry a value go into a parameter map, which
 * is sent through ApiUserService.updateUserInfo.
 */
package com.torlemex.user.ui.setting.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.setting.mvp.contract.UserDataContract

import io.reactivex.rxjava3.core.Observable

class UserDataModel : BaseModel(), UserDataContract.Model {
    override fun updateUserData(
        memberId: Int,
        nickName: String,
        headImage: String,
        gender: Int,
        birth: String
    ): Observable<HttpResult<Any?>>? {
        // memberId is always included, and LinkedHashMap keeps insertion order. For nickName
        // "Ann", headImage "", gender -1 and birth "", the map holds only memberId and then
        // nickName.
        val params = LinkedHashMap<String, Any?>()
        params["memberId"] = memberId
        if (nickName.isNotEmpty()) {
            params["nickName"] = nickName
        }
        if (headImage.isNotEmpty()) {
            params["photoPath"] = headImage
        }
        // -1 is the unset marker for gender; 0 and every other value is sent.
        if (gender != -1) {
            params["gender"] = gender
        }
        if (birth.isNotEmpty()) {
            params["birth"] = birth
        }
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiUserService::class.java
        )
        return apiService?.updateUserInfo(params)
    }
}
