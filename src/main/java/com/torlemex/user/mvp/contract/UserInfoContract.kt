/*
 * Declares the roles for loading a member's profile and its statistics as two separate requests.
 * Each request has its own view callback, and the model takes the member id on each call.
 */
package com.torlemex.user.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.UserInfoBean
import com.torlemex.user.api.UserInfoStatisticsBean

import io.reactivex.rxjava3.core.Observable

/**
 * 个人信息/个人信息统计
 */
interface UserInfoContract {
    interface View : BaseContract.View{
        fun onGetUserInfoSuccess(bean:UserInfoBean?)
        fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?)
    }
    interface Presenter : BaseContract.Presenter<View>{
        /**
         * Loading is shown by default; the presenter passes false when it refreshes silently after
         * an update event.
         */
        fun httpGetUserInfo(isShowLoading:Boolean = true)
        fun httpGetUserInfoStatistics()
    }
    interface Model : BaseContract.Model{
        /**
         * A null return means no request is made.
         */
        fun getUserInfo(memberId:Int):Observable<HttpResult<UserInfoBean>>?
        fun getUserInfoStatistics(memberId:Int):Observable<HttpResult<UserInfoStatisticsBean>>?
    }
}
