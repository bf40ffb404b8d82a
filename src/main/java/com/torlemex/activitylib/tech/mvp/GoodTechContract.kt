/*
 * Declares the MVP contract for a screen that loads a category list and a location-filtered list:
 * the presenter reads query values from the view, gets an Rx stream per request from the model,
 * and returns results through the view's two success callbacks.
 */
package com.torlemex.activitylib.tech.mvp

import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.activitylib.api.GoodTechBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

interface GoodTechContract {

    interface View : BaseContract.View {

        /**
         * Read each time the list is requested, so it must hold the current value at that moment.
         */
        val catalogFirstId: Int

        val lat: Double

        val lon: Double

        val pn: Int

        /** 获取分类列表成功回调 */
        fun onGetCatalogListSuccess(data: List<ActivityCatalogBean>?)

        /** 获取找好手列表成功回调 */
        fun onGetGoodTechListSuccess(data: List<GoodTechBean>?, total: Int)

    }

    interface Model : BaseContract.Model {

        /** 获取分类列表 */
        fun getCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>?

        /** 获取找好手列表 */
        fun getGoodTechList(catalogFirstId: Int, lat: Double, lon: Double, pn: Int): Observable<HttpPageResult<GoodTechBean>>?

    }

    interface Presenter : BaseContract.Presenter<GoodTechContract.View> {

        /** 获取分类列表 */
        fun httpGetCatalogList()

        /** 获取找好手列表 */
        fun httpGetGoodTechList()

    }


}
