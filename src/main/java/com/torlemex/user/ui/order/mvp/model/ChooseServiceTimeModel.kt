/*
 * Forwards a time-slot list query for a techId, day, position and serviceTime to the user API
 * service. It returns the pending Observable, or null when no Retrofit factory is present.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.ChooseServiceTimeBean
import com.torlemex.user.ui.order.mvp.contract.ChooseServiceTimeContract
import io.reactivex.rxjava3.core.Observable

class ChooseServiceTimeModel : BaseModel(), ChooseServiceTimeContract.Model {

    /**
     * The presenter has already multiplied serviceTime by 60 before it arrives here.
     */
    override fun getChooseServiceTimeList(
        techId: Int, day: String, lon: Double, lat: Double, serviceTime: Long
    ): Observable<HttpResult<List<ChooseServiceTimeBean>>>? {
        // The service takes latitude before longitude
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
                ?.getChooseServiceTimeList(techId, day, lat, lon, serviceTime)
    }

}
