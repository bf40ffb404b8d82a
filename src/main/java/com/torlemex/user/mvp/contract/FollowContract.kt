/*
 * Declares the roles for following or unfollowing a business. The view supplies the business id,
 * and the presenter chooses follow or followCancel on the model.
 */
package com.torlemex.user.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface FollowContract {
    interface View : BaseContract.View{
        fun getBusinessId(): Int
        /**
         * isFollow reports which action succeeded: true after follow, false after cancel.
         */
        fun onFollowSuccess(isFollow:Boolean)
    }
    interface Presenter : BaseContract.Presenter<View>{
        fun httpFollow(isFollow:Boolean)
    }
    interface Model : BaseContract.Model{
        fun follow(memberId:Int,businessId:Int):Observable<HttpResult<Any?>>?
        fun followCancel(memberId:Int,businessId:Int):Observable<HttpResult<Any?>>?
    }
}
