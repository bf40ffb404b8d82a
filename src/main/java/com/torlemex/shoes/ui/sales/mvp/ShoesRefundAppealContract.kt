/*
 * Declares the roles for a refund appeal and a supplementary appeal. The view supplies reverseNo,
 * the reason text and the photo list, and the presenter starts either request. The model returns
 * an observable with an unused Any payload, and each flow has its own success callback.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * 退单申诉 && 补充退单申诉
 *
 */
interface ShoesRefundAppealContract {

    interface View : BaseContract.View {

        val reverseNo: String // 反向流水号

        val reason: String // 申诉理由

        val reasonPhotoList: MutableList<String> // 申诉理由照片列表

        fun onAppealSuccess()

        fun onSupplementAppealSuccess()

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpAppeal()

        fun httpSupplementAppeal()

    }

    /**
     * Both calls take identical parameters and differ only in which request they send.
     */
    interface Model : BaseContract.Model {

        // 申诉
        fun appeal(
            memberId: Int,
            reverseNo: String,
            reason: String,
            reasonPhotoList: List<String>
        ): Observable<HttpResult<Any>>?

        // 补充申诉
        fun supplementAppeal(
            memberId: Int,
            reverseNo: String,
            reason: String,
            reasonPhotoList: List<String>
        ): Observable<HttpResult<Any>>?

    }

}
