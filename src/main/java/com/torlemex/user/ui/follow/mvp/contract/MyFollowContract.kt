/*
 * Defines the three roles for the follow list. The View supplies longitude, latitude and page
 * number and receives the items with a total, the Presenter starts the fetch, and the Model
 * returns a paged observable that may be null.
 */
package com.torlemex.user.ui.follow.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.MyFollowBean

import io.reactivex.rxjava3.core.Observable

interface MyFollowContract {
    interface View : BaseContract.View {
        fun getLon(): Double
        fun getLat(): Double
        fun getPn(): Int
        fun onGetMyFollowListSuccess(list: List<MyFollowBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMyFollowList()
    }

    interface Model : BaseContract.Model {
        fun getMyFollowList(member: Int, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<MyFollowBean?>>?
    }
}
