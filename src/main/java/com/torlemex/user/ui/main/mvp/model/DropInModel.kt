/*
 * Builds the query map for the drop-in list and sends it through the ApiUserService category-list
 * call. It returns null when retrofitFactory is null.
 */
package com.torlemex.user.ui.main.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.HomeCategoryBean
import com.torlemex.user.ui.main.mvp.contract.DropInContract
import io.reactivex.rxjava3.core.Observable

class DropInModel : BaseModel(), DropInContract.Model {
    override fun getDropInList(
        lon: Double,
        lat: Double,
        catalogFirstId: Int,
        catalogSecondId: Int,
        order: String,
        minPrice: Int,
        maxPrice: Int,
        gender: Int,
        pn: Int
    ): Observable<HttpPageResult<HomeCategoryBean>>? {
        val map = mutableMapOf<String, Any>()
        map["lon"] = lon
        map["lat"] = lat
        // A catalog id of -1 marks it as unset, and it is left out of the query.
        if (catalogFirstId != -1) map["catalogFirstId"] = catalogFirstId
        if (catalogSecondId != -1) map["catalogSecondId"] = catalogSecondId
        // An order of "filtrate" sends price and gender filters instead of an order key. For
        // example, minPrice 0, maxPrice 500 and gender 3 add only maxPrice=500.
        if (order != "filtrate") map["order"] = order
        else {
            if (minPrice > 0) map["minPrice"] = minPrice
            if (maxPrice > 0) map["maxPrice"] = maxPrice
            if (gender != -1 && gender != 3) map["gender"] = gender
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeCategoryList(map)
    }
}
