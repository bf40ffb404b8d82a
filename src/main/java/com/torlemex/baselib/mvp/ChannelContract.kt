package com.torlemex.baselib.mvp

import io.reactivex.rxjava3.core.Observable

/**
 * 埋点的契约类
 */
interface ChannelContract {

    /**
     * 埋点Model
     */
    interface Model: BaseContract.Model {

        /**
         * 用户行为统计
         */
        fun behaviorBuriedPoint(memberId: Int, channel:Int, deviceId: String,mode:Int,times: Long,visitId: Int,visitType: Int) : Observable<HttpResult<Any>>?

        /**
         * 渠道统计
         */
        fun channelBuriedPoint(memberId: Int, channel:Int, deviceId: String,mode:Int) : Observable<HttpResult<Any>>?

    }

    /**
     * 埋点Presenter
     */
    interface Presenter: BaseContract.Presenter<BaseContract.View> {

        /**
         * 用户行为统计
         */
        fun behaviorBuriedPoint(mode:Int,times: Long,visitId: Int,visitType: Int)

        /**
         * 渠道统计
         */
        fun channelBuriedPoint(mode:Int)

    }

}
