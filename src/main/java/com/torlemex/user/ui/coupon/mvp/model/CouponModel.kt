/*
 * Builds the parameter map for the coupon list request and sends it through the Retrofit service
 * from the base model's factory; the result is null if the factory or the service is null.
 */
package com.torlemex.user.ui.coupon.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CouponListBean
import com.torlemex.user.ui.coupon.mvp.contract.CouponContract
import io.reactivex.rxjava3.core.Observable

class CouponModel : BaseModel(), CouponContract.Model {

    override fun getCouponList(
        memberId: Int,
        techId: Int,
        projectId: Int,
        firstId: Int,
        secondId: Int,
        orderLimitFee: Int,
        pn: Int
    ): Observable<HttpPageResult<CouponListBean>>? {
        // This ordered map holds the request values, and each filter equal to -1 is left out. For
        // example, with techId 5 and every other filter -1, the map holds only memberId, techId,
        // pn and ps.
        val requestParams = LinkedHashMap<String, @JvmSuppressWildcards Any>()
        requestParams["memberId"] = memberId
        if (techId != -1) requestParams["techId"] = techId
        if (projectId != -1) requestParams["projectId"] = projectId
        if (firstId != -1) requestParams["catalogFirstId"] = firstId
        if (secondId != -1) requestParams["catalogSecondId"] = secondId
        if (orderLimitFee != -1) requestParams["limitFee"] = orderLimitFee
        requestParams["pn"] = pn
        // The page size is fixed at 20 items.
        requestParams["ps"] = 20
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getCouponList(requestParams)
    }

}
