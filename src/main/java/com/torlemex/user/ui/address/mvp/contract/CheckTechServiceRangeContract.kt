/*
 * Declares the MVP contract for checking whether a technician can serve a chosen location. The
 * View supplies the coordinates and technician id, the Model sends them along with the member id,
 * and the presenter hands the response data back to the View.
 */
package com.torlemex.user.ui.address.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.CheckTechServiceRangeBean
import io.reactivex.rxjava3.core.Observable

interface CheckTechServiceRangeContract {
    interface Model : BaseContract.Model {
        //校验上门服务
        fun checkTechServiceRange(
            memberId:Int,
            techId:Int,
            lon: Double,
            lat: Double
        ): Observable<HttpResult<CheckTechServiceRangeBean>>?
    }

    interface View : BaseContract.View {
        //经度
        fun getLon():Double
        //纬度
        fun getLat():Double
        //技师id
        fun getTechId():Int
        /**
         * Receives the response data, which may be null.
         */
        fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        //校验上门服务
        fun httpCheckTechServiceRange()
    }
}
