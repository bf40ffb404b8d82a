/*
 * Fetches a member's address list and deletes addresses through ApiUserService. Both methods
 * return the Observables for the presenter to subscribe to.
 */
package com.torlemex.user.ui.address.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.AddressManageListBean
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.address.mvp.contract.AddressManageContract
import io.reactivex.rxjava3.core.Observable

class AddressManageModel : BaseModel(), AddressManageContract.Model {

    /**
     * 地址列表
     */
    override fun getAddressManageList(memberId:Int, techId:Int): Observable<HttpResult<MutableList<AddressManageListBean>>>? {
        val data = mutableMapOf<String, Any?>()
        data["memberId"] = memberId
        // -1 means no technician, so techId is omitted and only memberId is sent in the query map.
        if (techId != -1){
            data["techId"] = techId
        }
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.getAddressManageList(data)
    }

    /**
     * 删除地址
     */
    override fun deleteAddress(memberId: Int,addressId:Int): Observable<HttpResult<Any>>? {
        // Unlike the list call, the ids are passed as separate arguments rather than in a map.
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.deleteAddress(memberId,addressId)
    }

}
