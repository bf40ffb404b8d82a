/*
 * Turns the address form values into one parameter map and sends it through ApiPublicService,
 * choosing the add endpoint for a new address and the update endpoint otherwise.
 */
package com.torlemex.common.ui.address.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.ui.address.mvp.contract.AddAddressContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

class AddAddressModel: BaseModel(), AddAddressContract.Model {
    override fun updateAddress(
        memberId: Int,
        addressId: Int,
        name: String,
        phone: String,
        lon: Double,
        lat: Double,
        provinceId: String,
        provinceName: String,
        cityId: String,
        cityName: String,
        districtId: String,
        districtName: String,
        streetId: String,
        streetName: String,
        detailsAddress: String,
        defaultAddress: Int
    ): Observable<HttpResult<Any>>? {

        // LinkedHashMap keeps the keys in insertion order. Several server keys differ from the
        // parameter names, such as name becoming realName and detailsAddress becoming addrDetail.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["memberId"] = memberId
        params["realName"] = name
        params["phone"] = phone
        params["lon"] = lon
        params["lat"] = lat
        params["provinceId"] = provinceId
        params["provinceName"] = provinceName
        /**
         * 收货城市
         */
        params["cityId"] = cityId
        params["cityName"] = cityName
        /**
         * 收货区县
         */
        params["districtId"] = districtId
        params["districtName"] = districtName
        /**
         * 收货街道
         */
        params["streetId"] = streetId
        params["streetName"] = streetName

        params["addrDetail"] = detailsAddress
        params["defaultAddr"] = defaultAddress

        // -1 marks a new address, so no addrId is sent; addressId 7, for example, adds addrId=7
        // and calls updateAddress instead. Both branches yield null when retrofitFactory or the
        // obtained service is null.
        if (addressId == -1) {
            return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
                ?.addAddress(params)
        } else {
            params["addrId"] = addressId

            return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
                ?.updateAddress(params)
        }
    }
}
