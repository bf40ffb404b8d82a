/*
 * Issues three city queries (hot, choosable and full list), each sending a single-entry map whose
 * memberId key holds the id argument. The three bodies differ only in the ApiPublicService method
 * they call, so a new parameter has to be added to each map separately. Each method returns null
 * when the factory or the service is null.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.CityContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

/**
 * 获取城市列表相关数据
 */
class CityModel : BaseModel(), CityContract.Model {

    /**
     * 获取热门城市列表
     * @param id 会员id
     */
    override fun getHotCityList(id: Int): Observable<HttpResult<MutableList<HotCityBean>>>? {
        // The parameter is named id but is sent under the key memberId, as in the two sibling
        // methods.
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = id
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getHotCityList(map)
    }

    /**
     * 获取可选城市列表
     * @param id 会员id
     */
    override fun getChooseCityList(id: Int): Observable<HttpResult<MutableList<ChooseCityBean>>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = id
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getChooseCityList(map)
    }

    /**
     * 获取城市列表
     * @param id 会员id
     */
    override fun getCityList(id: Int): Observable<HttpResult<MutableList<CityListBean>>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = id
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getCityList(map)
    }
}
