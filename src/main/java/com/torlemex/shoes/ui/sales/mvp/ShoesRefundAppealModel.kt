/*
 * Builds the form for a refund appeal or a supplementary appeal and sends it through the shoes API
 * service from the base model's Retrofit factory. Both methods put memberId, reverseNo, reason and
 * photoList into an insertion-ordered string map, with the photos joined into one string. The two
 * methods differ only in the endpoint they call, and each returns null if the factory or service
 * is null.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService

import io.reactivex.rxjava3.core.Observable

import java.util.LinkedHashMap

/**
 * 退单申诉 && 补充退单申诉
 *
 */
class ShoesRefundAppealModel : BaseModel(), ShoesRefundAppealContract.Model {

    override fun appeal(
        memberId: Int,
        reverseNo: String,
        reason: String,
        reasonPhotoList: List<String>
    ): Observable<HttpResult<Any>>? {
        var map = LinkedHashMap<String, String>().apply {
            put("memberId", memberId.toString())
            put("reverseNo", reverseNo)
            put("reason", reason)
            val stringBuilder = StringBuilder()
            for (item in reasonPhotoList) {
                // A comma is added only once the builder already holds text. For example, [a.jpg,
                // b.jpg] becomes "a.jpg,b.jpg" and an empty list gives "". An empty first item
                // adds no separator, so ["", b.jpg] gives "b.jpg".
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(item)
            }
            put("photoList", stringBuilder.toString())
        }
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.washAppeal(map)
    }

    override fun supplementAppeal(
        memberId: Int,
        reverseNo: String,
        reason: String,
        reasonPhotoList: List<String>
    ): Observable<HttpResult<Any>>? {
        var map = LinkedHashMap<String, String>().apply {
            put("memberId", memberId.toString())
            put("reverseNo", reverseNo)
            put("reason", reason)
            val stringBuilder = StringBuilder()
            for (item in reasonPhotoList) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(item)
            }
            put("photoList", stringBuilder.toString())
        }
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.washSupplementAppeal(map)
    }

}
