/*
 * Drives banner loading: the presenter reads the group code from the view, passes it to the
 * model's getBannerList, and returns the bean through getBannerListSuccess, while the home list
 * needs no code and comes back as a paged result.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * Banner图
 */
interface BannerContract {

    interface View: BaseContract.View{
        //获取Banner的分组编码
        fun getBannerCode(): Int
        fun getBannerListSuccess(data: BannerBean?)
        fun getHomeBannerListSuccess(list: List<HomeBannerBean>?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetBannerList()
        fun httpGetHomeBannerList()
    }

    interface Model: BaseContract.Model{
        fun getBannerList(code: Int): Observable<HttpResult<BannerBean>>?
        fun getHomeBannerList(): Observable<HttpPageResult<HomeBannerBean>>?
    }

    /**
     * These are the group codes that getBannerCode returns; for example, the mine page supplies 2.
     */
    companion object{
        //Banner分组编码
        const val banner_code_home = 1   //首页
        const val banner_code_mine = 2   //我的页面
        const val banner_code_wash = 3   //打扫页面
    }

}
