/*
 * Turns wash-order actions into ApiPublicService requests, getting the service from
 * retrofitFactory on each call. Every method returns null when the factory or the service is null.
 * The address change, cancel, secret-phone and receipt-extension calls pass their arguments
 * positionally. The other calls build a string map in which optional fields appear only when set.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class OrderWashOperationModel : BaseModel(), OrderWashOperationContract.Model {
    /**
     * Passes packNo, not orderNo, with the address id.
     */
    override fun changeOrderAddress(memberId: Int, addressId: Int, packNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washChangeOrderAddress(memberId,addressId,packNo)
    }

    override fun saveImage(
        memberId: Int,
        orderNo: String,
        reverseNo: String,
        imagePaths: List<String>
    ): Observable<HttpResult<Any>>? {
        // The map holds strings only, so numeric ids are formatted as text.
        val map = mutableMapOf<String, String>()
        map["memberId"] = "$memberId"
        map["orderNo"] = orderNo
        // Comma-separated list of image paths
        val photoUrlSb = StringBuilder()
        // A separator goes in only after the first entry. For example ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg", and an empty list still sends photoList as "".
        for (imagePath in imagePaths) {
            if (photoUrlSb.isNotEmpty()) {
                photoUrlSb.append(",")
            }
            photoUrlSb.append(imagePath)
        }
        map["photoList"] = photoUrlSb.toString()
        // The contract's default empty reverseNo leaves this key out of the request.
        if (reverseNo.isNotEmpty()) {
            map["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washOrderDetailsSaveImage(map)
    }

    /**
     * The cancel request is keyed on packNo and sends no orderNo.
     */
    override fun orderCancel(memberId:Int,packNo:String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.cancelOrder(memberId,packNo)
    }

    override fun getDeliverySecretPhone(
        memberId: Int,
        memberPhone: String,
        deliveryPhone: String
    ): Observable<HttpResult<String>>? {
        // The result type is HttpResult of String, which the view receives as a nullable phone.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getTechPhoneSecretPhone(memberId,memberPhone,deliveryPhone)
    }
    override fun receiveLengthen(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washReceiveLengthen(memberId,orderNo)
    }

    override fun confirmReceive(memberId: Int, orderNo: String, reverseNo: String): Observable<HttpResult<Any>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = "$memberId"
        map["orderNo"] = orderNo
        // As in saveImage, reverseNo is added only when it is non-empty.
        if (reverseNo.isNotEmpty()) {
            map["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washConfirmReceive(map)
    }

    override fun confirmExpressException(
        memberId: Int,
        orderNo: String,
        addressId: Int,
        reverseNo: String
    ): Observable<HttpResult<Any>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = "$memberId"
        map["orderNo"] = orderNo
        // -1, the contract default, means no address, and any other value is sent as text under
        // the key addrId.
        if (addressId!=-1) {
            map["addrId"] = "$addressId"
        }
        if (reverseNo.isNotEmpty()) {
            map["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washConfirmExpressException(map)
    }

    override fun confirmFactoryException(
        memberId: Int,
        orderNo: String,
        reverseNo: String
    ): Observable<HttpResult<Any>>? {
        // Builds the same fields as confirmReceive but posts them to the factory-exception
        // endpoint.
        val map = mutableMapOf<String, String>()
        map["memberId"] = "$memberId"
        map["orderNo"] = orderNo
        if (reverseNo.isNotEmpty()) {
            map["reverseNo"] = reverseNo
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.washConfirmFactoryException(map)
    }

}
