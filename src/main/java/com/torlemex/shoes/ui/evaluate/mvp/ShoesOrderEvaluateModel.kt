/*
 * Sends a shoe-order evaluation to the server by packing member, order, both scores, comment text
 * and image paths into an ordered parameter map. The map goes to the shoesOrderEvaluate call of
 * ApiShoesService. The result is null when no retrofit factory or service is available.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import io.reactivex.rxjava3.core.Observable

class ShoesOrderEvaluateModel : BaseModel(), ShoesOrderEvaluateContract.Model {

    override fun orderEvaluate(
        memberId: Int,
        orderNo: String,
        serviceScore: Int,
        expressScore: Int,
        evaluateContent: String,
        imageFiles: List<String>
    ): Observable<HttpResult<Any>>? {
        val parameters = LinkedHashMap<String, Any>()
        parameters["memberId"] = memberId
        parameters["orderNo"] = orderNo
        parameters["score"] = serviceScore
        parameters["expressScore"] = expressScore
        parameters["comment"] = evaluateContent
        // The image paths are joined with commas, so ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg".
        val builder = StringBuilder()
        imageFiles.forEach {
            if (builder.isNotEmpty()) builder.append(",")
            builder.append(it)
        }
        // With an empty image list, the filePaths key is left out of the request.
        if (builder.isNotEmpty()) parameters["filePaths"] = builder.toString()
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.shoesOrderEvaluate(parameters)
    }

}
