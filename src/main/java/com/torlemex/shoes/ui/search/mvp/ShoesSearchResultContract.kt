/*
 * Declares the MVP roles for the shoe-shop search result screen. The presenter reads the query
 * state (word, order, coordinates and page number) from View properties and passes it to the
 * Model. It then reports the pull-down suggestions, or a page of results with its total, back
 * through the View callbacks.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ShoesSearchResultBean
import io.reactivex.rxjava3.core.Observable

interface ShoesSearchResultContract {

    /**
     * The view owns the query state, and the presenter reads these properties each time it starts
     * a request. They must therefore hold current values before either httpGet method is called.
     */
    interface View : BaseContract.View {

        //搜索下拉列表
        fun onGetShoesPullDownListSuccess(shoesPullDownList: List<String>?)

        //鞋店搜索结果
        fun onGetShoesSearchResultListSuccess(shoesSearhResult: List<ShoesSearchResultBean>?, total:Int)

        //经度
        val lon:Double

        //纬度
        val lat:Double

        //搜索词
        val word:String

        //排序
        val order:String

        //页码
        val pn:Int

    }


    interface Presenter : BaseContract.Presenter<View> {

        //获取搜索下拉列表
        fun httpGetShoesPullDownList()

        //获取搜索结果
        fun httpGetShoesSearchResult()
    }


    interface Model : BaseContract.Model {

        //获取搜索下拉列表
        fun getShoesPullDownList(lon:Double, lat:Double, word:String): Observable<HttpResult<List<String>>>?

        //获取搜索结果
        fun getShoesSearchResult(word: String, order: String, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<ShoesSearchResultBean>>?
    }


}
