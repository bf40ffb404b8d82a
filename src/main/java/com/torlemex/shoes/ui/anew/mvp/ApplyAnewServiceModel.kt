/*
 * Turns the redo request into a flat form-parameter map and sends it through the Retrofit shoe
 * service.
 */
package com.torlemex.shoes.ui.anew.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import io.reactivex.rxjava3.core.Observable

/**
 * 申请重做
 */
class ApplyAnewServiceModel : BaseModel(), ApplyAnewServiceContract.Model {

    override fun applyAnewService(
        memberId: Int, orderNo: String, skuIds: List<Int>, skuQuantityList: List<Int>,
        remark: String, remarkPhotoList: List<String>
    ): Observable<HttpResult<Any>>? {
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["memberId"] = memberId.toString()
        paramsMap["orderNo"] = orderNo
        // Each SKU id is paired with the quantity at the same index, so skuQuantityList must be at
        // least as long as skuIds or the lookup throws; ids [7,9] with quantities [1,2] give
        // skuList[0].skuId=7, skuList[0].quantity=1, skuList[1].skuId=9 and skuList[1].quantity=2.
        val len = skuIds.size
        for (i in 0 until len) {
            val skuId = skuIds[i]
            val quantity = skuQuantityList[i]
            paramsMap["skuList[${i}].skuId"] = skuId.toString()
            paramsMap["skuList[${i}].quantity"] = quantity.toString()
        }

        if (remark.isNotEmpty()) {
            paramsMap["remark"] = remark
        }

        // Photos are joined with commas and no trailing comma, so ["a","b"] becomes "a,b"; an
        // empty list leaves photoList out of the map.
        val builder = StringBuilder()
        for (photo in remarkPhotoList) {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(photo)
        }

        if (builder.isNotEmpty()) {
            paramsMap["photoList"] = builder.toString()
        }

        // Returns null when there is no Retrofit factory, and nothing is sent.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.applyAnewService(paramsMap)
    }
}
