/*
 * Declares the roles for checking a technician's service range at a coordinate: the View gives the
 * tech id, longitude and latitude, the Presenter requests the check, and the Model returns a
 * nullable Observable of the result.
 */
package com.torlemex.common.ui.address.mvp.contract

import com.torlemex.baselib.api.CheckTechServiceRangeBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface CheckTechServiceRangeContract{

    interface View: BaseContract.View {
        fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?)

        /**
         * 师傅id
         */
        fun getTechId():Int

        fun getLon():Double

        fun getLat():Double

    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpCheckTechServiceRange()

    }

    interface Model:BaseContract.Model {
        fun checkTechServiceRange(memberId: Int, techId: Int, lon: Double, lat: Double): Observable<HttpResult<CheckTechServiceRangeBean>>?

    }

}
