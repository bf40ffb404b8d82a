/*
 * Builds the requests for listing and deleting addresses through ApiPublicService, returning null
 * when retrofitFactory or the service is null.
 */
package com.torlemex.common.ui.address.mvp.model

import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

class AddressManageModel: BaseModel(),AddressManageContract.Model {

    override fun getAddressManageList(
        memberId: Int,
        techId: Int,
        factoryId: Int
    ): Observable<HttpResult<MutableList<AddressManageListBean>>>? {

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["memberId"] = memberId
        // -1 means no filter: with techId 5 and factoryId -1 the map holds only memberId and
        // techId.
        if(techId !=-1){
            params["techId"] = techId
        }
        if(factoryId !=-1){
            params["factoryId"] = factoryId
        }

        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getAddressManageList(params)

    }

    override fun deleteAddress(
        memberId: Int,
        addressId: Int
    ): Observable<HttpResult<Any>>? {
        // Deletion passes the two ids directly as arguments rather than through a parameter map.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.deleteAddress(memberId,addressId)
    }
}
