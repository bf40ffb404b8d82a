/*
 * Builds the request body for saving an address and chooses between the add and update endpoints
 * of ApiUserService based on the address id.
 */
package com.torlemex.user.ui.address.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.address.mvp.contract.AddAddressContract
import io.reactivex.rxjava3.core.Observable

class AddAddressModel : BaseModel(), AddAddressContract.Model {

    /**
     * 修改或添加地址
     */
    override fun updateAddress(
        memberId:Int,
        addressId:Int,
        name: String,
        phone: String,
        lon: Double,
        lat: Double,
        provinceName: String,
        cityName: String,
        districtName: String,
        detailsAddress: String,
        defaultAddress:Int
    ): Observable<HttpResult<Any>>? {
        // Map keys are the server field names, so the form's name is sent as realName and
        // detailsAddress as addrDetail.
        val data = mutableMapOf<String, Any?>()
        data["memberId"] = memberId
        data["realName"] = name
        data["phone"] = phone
        data["lon"] = lon
        data["lat"] = lat
        data["provinceName"] = provinceName
        data["cityName"] = cityName
        data["districtName"] = districtName
        data["addrDetail"] = detailsAddress
        data["defaultAddr"] = defaultAddress

        // An id of -1 marks a new address, so no addrId is sent and addAddress is called. Any
        // other id, e.g. 7, adds addrId=7 and calls updateAddress. Either branch yields null when
        // retrofitFactory or the service is null.
        return if (addressId == -1){
            retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.addAddress(data)
        }else{
            data["addrId"] = addressId
            retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.updateAddress(data)
        }
    }

}
