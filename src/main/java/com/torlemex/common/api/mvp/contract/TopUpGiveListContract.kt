/*
 * Fetches the top-up give activity list: the presenter calls the model getter, which takes no
 * member id or other argument, and passes the list, which may be null, to
 * onGetTopUpGiveListSuccess.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 获取活动列表（充值送）
 */
interface TopUpGiveListContract {

    interface View: BaseContract.View{
        fun onGetTopUpGiveListSuccess(list: List<TopUpGiveListBean>?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        // 获取活动列表（充值送）
        fun httpGetTopUpGiveList()
    }

    interface Model: BaseContract.Model{
        // 获取活动列表（充值送）
        fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>?
    }

}
