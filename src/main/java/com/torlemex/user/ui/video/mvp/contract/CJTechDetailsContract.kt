/*
 * Declares the view, presenter and model for a technician page that loads details and a paged
 * video list. The presenter's two requests take no arguments, while the matching model calls need
 * a member id, a tech id and, for videos, a page number. The view exposes getTechId and getPn for
 * those values and receives one callback per request, the list callback carrying a total count.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.CJTechDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import io.reactivex.rxjava3.core.Observable

interface CJTechDetailsContract {

    interface View : BaseContract.View {
        /** 技师id */
        fun getTechId(): Int

        /** 分页：页码 */
        fun getPn(): Int

        /**
         * 技师详情获取成功
         */
        fun onGetTechDetailsSuccess(bean: CJTechDetailsBean?)
        /**
         * 技师视频列表获取成功
         */
        fun onGetTechVideoListSuccess(list: List<TechVideoListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 技师详情获取
         */
        fun httpGetCJTechDetails()
        /**
         * Http - 技师视频列表获取
         */
        fun httpGetTechVideoList()
    }

    /**
     * Both calls return nullable Observables; details come as a plain result and videos as a paged
     * one.
     */
    interface Model : BaseContract.Model {
        /**
         * Api - 技师详情获取
         */
        fun getCJTechDetails(memberId: Int, techId: Int): Observable<HttpResult<CJTechDetailsBean>>?
        /**
         * Api - 技师视频列表获取
         */
        fun getTechVideoList(memberId: Int, techId: Int, pn: Int): Observable<HttpPageResult<TechVideoListBean>>?
    }

}
