/*
 * Loads three city lists: each presenter method takes no arguments, calls the matching model
 * getter, and passes the list, which may be null, to the matching view callback.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 城市管理接口
 */
interface CityContract {

    interface View: BaseContract.View{
        fun onGetHotCityListSuccess(list: MutableList<HotCityBean>?)
        fun onGetCityListSuccess(list: MutableList<CityListBean>?)
        fun onGetChooseCityListSuccess(list: MutableList<ChooseCityBean>?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetHotCityList()
        fun httpGetCityList()
        fun httpGetChooseCityList()
    }

    interface Model: BaseContract.Model{
        /**
         * Each getter needs an id that the presenter methods do not receive, so the presenter
         * supplies it; the Observable itself may be null.
         */
        fun getHotCityList(id: Int): Observable<HttpResult<MutableList<HotCityBean>>>?
        fun getCityList(id: Int): Observable<HttpResult<MutableList<CityListBean>>>?
        fun getChooseCityList(id: Int): Observable<HttpResult<MutableList<ChooseCityBean>>>?
    }

}
