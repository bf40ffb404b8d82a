/*
 * Declares the view, presenter and model contracts for actions on a wash order. Each presenter
 * request pairs with a model call that returns a nullable Observable of HttpResult and with a view
 * callback for success. The view supplies the order and pack numbers, and the presenter adds the
 * member and optional reverse or address values. Optional arguments default to empty or -1, and
 * the model treats these as "leave the field out".
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderWashOperationContract {
    interface View : BaseContract.View {
        /**
         * Used by the model calls keyed on orderNo: saving images, extending receipt, confirming
         * receipt and the two exception confirmations.
         */
        fun getOrderNo(): String
        /**
         * Only the cancel and address-change model calls take packNo rather than orderNo.
         */
        fun getPackNo(): String
        fun onOrderCancelSuccess()
        fun onSaveImageSuccess()
        /**
         * The phone comes from an HttpResult of String and may be null.
         */
        fun onGetDeliverySecretPhoneSuccess(phone:String?)
        fun onReceiveLengthenSuccess()
        fun onConfirmReceiveSuccess()
        fun onConfirmExpressExceptionSuccess()
        fun onConfirmFactoryExceptionSuccess()
        fun onChangeOrderAddressSuccess()

    }
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * An empty reverseNo keeps the model from sending a reverseNo field.
         */
        fun httpSaveImage(imagePaths:List<String>,reverseNo: String = "")
        fun httpGetDeliverySecretPhone(deliveryPhone:String)
        fun httpOrderCancel()
        fun httpReceiveLengthen()
        fun httpConfirmReceive(reverseNo: String = "")
        /**
         * -1 for addressId makes the model omit addrId, and an empty reverseNo omits reverseNo.
         */
        fun httpConfirmExpressException(addressId: Int=-1,reverseNo: String="")
        fun httpConfirmFactoryException(reverseNo: String = "")
        fun httpChangeOrderAddress(addressId: Int)

    }
    interface Model : BaseContract.Model {
        fun saveImage(
            memberId:Int,
            orderNo:String,
            reverseNo:String,
            imagePaths:List<String>
        ): Observable<HttpResult<Any>>?
        fun getDeliverySecretPhone(
            memberId:Int,
            memberPhone:String,
            deliveryPhone:String
        ): Observable<HttpResult<String>>?
        fun orderCancel(
            memberId:Int,
            packNo:String
        ): Observable<HttpResult<Any>>?
        fun receiveLengthen(
            memberId:Int,
            orderNo:String
        ): Observable<HttpResult<Any>>?
        fun confirmReceive(
            memberId:Int,
            orderNo:String,
            reverseNo:String
        ): Observable<HttpResult<Any>>?
        fun confirmExpressException(
            memberId:Int,
            orderNo:String,
            addressId:Int,
            reverseNo:String
        ): Observable<HttpResult<Any>>?
        fun confirmFactoryException(
            memberId:Int,
            orderNo:String,
            reverseNo:String
        ): Observable<HttpResult<Any>>?
        fun changeOrderAddress(
            memberId:Int,
            addressId:Int,
            packNo:String
        ): Observable<HttpResult<Any>>?
    }
}
