/*
 * Builds refund requests as flat string maps and fetches the list of refund options, both through
 * ApiShoesService obtained from retrofitFactory. Scalar fields, indexed SKU entries, an optional
 * remark and a comma-joined photo list are all flattened into the map before the call.
 */
package com.torlemex.shoes.ui.refund.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.WashShoesApplyRefundBean
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

class ShoesApplyRefundModel : BaseModel(), ShoesApplyRefundContract.Model {

    override fun getWashShoesApplyRefund(): Observable<HttpPageResult<WashShoesApplyRefundBean>>? {
        return this.retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getWashShoesApplyRefundList()
    }

    override fun applyRefund(
        memberId: Int,
        orderNo: String,
        skuIds: List<Int>,
        skuQuantityList: List<Int>,
        refundFee: Int,
        reverseReasonId: Int,
        remark: String,
        remarkPhotoList: List<String>
    ): Observable<HttpResult<Any>>? {
        // A LinkedHashMap keeps keys in the order they are added.
        val maps: LinkedHashMap<String, String> = linkedMapOf()
        maps["memberId"] = memberId.toString()
        maps["orderNo"] = orderNo
        maps["refundFee"] = refundFee.toString()
        maps["reverseReasonId"] = reverseReasonId.toString()

        // Each SKU becomes an indexed pair of keys. For example, ids [7, 9] with quantities [1, 2]
        // give skuList[0].skuId=7, skuList[0].quantity=1, skuList[1].skuId=9 and
        // skuList[1].quantity=2. A quantity list shorter than skuIds throws
        // IndexOutOfBoundsException.
        skuIds.forEachIndexed { index, skuId ->
            val quantity = skuQuantityList[index]
            maps["skuList[$index].skuId"] = skuId.toString()
            maps["skuList[$index].quantity"] = quantity.toString()
        }
        // An empty remark is left out of the map entirely rather than sent as an empty value.
        if (remark.isNotEmpty()) {
            maps["remark"] = remark
        }

        // Photo paths are joined with commas only between items, so [a, b] becomes "a,b". With no
        // photos the builder stays empty and photoList is omitted.
        val remarkPhotoListString = StringBuilder()
        remarkPhotoList.forEach {
            if (remarkPhotoListString.isNotEmpty()) {
                remarkPhotoListString.append(",")
            }
            remarkPhotoListString.append(it)
        }
        if (remarkPhotoListString.isNotEmpty()) {
            maps["photoList"] = remarkPhotoListString.toString()
        }

        // Yields null if retrofitFactory or the obtained service is null.
        return this.retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.washShoesApplyRefund(maps)
    }
}
