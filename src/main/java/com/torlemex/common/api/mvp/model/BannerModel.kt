/*
 * Wraps two banner requests: a positional banner list selected by an integer code, and the
 * scrolling home banner list, which comes back as a paged result. Both methods reach
 * ApiPublicService through safe calls and return null when that chain breaks.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.BannerContract
import io.reactivex.rxjava3.core.Observable

/**
 * 首页banner和轮播图
 */
class BannerModel : BaseModel(), BannerContract.Model {

    /**
     * 获取banner数据
     * @param code 显示位置
     */
    override fun getBannerList(code: Int): Observable<HttpResult<BannerBean>>? {
        // The code is forwarded unchanged as the only argument.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getBannerList(code)
    }

    /**
     * 获取首页滚动banner数据
     * 其他参数 无
     */
    override fun getHomeBannerList(): Observable<HttpPageResult<HomeBannerBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getHomeBannerList()
    }
}
