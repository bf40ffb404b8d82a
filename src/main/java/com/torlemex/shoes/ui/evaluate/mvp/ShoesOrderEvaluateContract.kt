/*
 * Defines order evaluation submission. The View supplies the order number, the service and
 * delivery scores, the text and the image file paths, and is told when submission succeeds. The
 * Model sends everything together with a memberId, which the View does not supply.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ShoesOrderEvaluateContract {
    interface View : BaseContract.View {
        //订单编号
        val orderNo:String
        //服务评分
        val serviceScore: Int
        //快递评分
        val expressScore: Int
        //评价内容
        val evaluateContent: String
        //图片文件
        val imageFiles: MutableList<String>
        /**
         * Called only when the submission succeeds.
         */
        fun onShoesOrderEvaluateSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * The memberId must come from the caller, because the View contract does not expose it.
         */
        fun orderEvaluate(
            memberId:Int,
            orderNo: String,
            serviceScore: Int,
            expressScore: Int,
            evaluateContent: String,
            imageFiles: List<String>
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpShoesOrderEvaluate()
    }
}
