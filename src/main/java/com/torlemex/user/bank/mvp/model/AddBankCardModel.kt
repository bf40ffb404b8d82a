/*
 * Builds the server requests for adding and editing a member's bank card through ApiUserService.
 * Adding packs the fields into a named map, while updating passes them positionally. Both return
 * null instead of an Observable when the retrofit factory or service is unavailable, and neither
 * subscribes.
 */
package com.torlemex.user.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.bank.mvp.contract.AddBankCardContract
import io.reactivex.rxjava3.core.Observable

class AddBankCardModel : BaseModel(), AddBankCardContract.Model {

    override fun addBankCard(
        memberId: Int,
        phone: String,
        smsCode: String,
        bankName: String,
        bankCode: String,
        bankIcon: String,
        cardholder: String,
        bankCardNumber: String,
        bankCardAddress: String
    ): Observable<HttpResult<Any?>>? {
        // The LinkedHashMap keeps these keys in insertion order, and field names are renamed for
        // the server: cardholder goes out as realName, bankCardAddress as bankAddr, and memberId
        // 42 as the string "42".
        val params = linkedMapOf<String, String?>(
            "memberId" to memberId.toString(),
            "realName" to cardholder,
            "cardNo" to bankCardNumber,
            "bankName" to bankName,
            "bankIcon" to bankIcon,
            "bankCode" to bankCode,
            "bankAddr" to bankCardAddress,
            "phone" to phone,
            "smsCode" to smsCode
        )
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.addBankCard(params)
    }

    override fun updateBankCard(
        memberId: Int,
        bankCardId: Int,
        bankName: String,
        bankCode: String,
        bankIcon: String,
        cardholder: String,
        bankCardNumber: String,
        bankCardAddress: String
    ): Observable<HttpResult<Any?>>? {
        // Arguments are positional, so their order must match updateBankCardList's parameters;
        // cardholder comes before bankName here, unlike this method's own parameter order.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.updateBankCardList(
                memberId,
                bankCardId,
                cardholder,
                bankName,
                bankCode,
                bankIcon,
                bankCardNumber,
                bankCardAddress
            )
    }

}
