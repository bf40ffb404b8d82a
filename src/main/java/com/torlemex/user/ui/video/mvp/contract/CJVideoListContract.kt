/*
 * Declares the view, presenter and model for a paged video feed within one catalog. The view
 * supplies the catalog id, page number and push registration id, and receives the video list with
 * a total. The presenter's request takes no arguments, while the model call takes all three values
 * plus a member id.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.CJVideoListBean
import io.reactivex.rxjava3.core.Observable

interface CJVideoListContract {

    interface View : BaseContract.View {
        /** 视频分类Id */
        fun getCatalogFirstId(): Int

        /** 分页：页码 */
        fun getPn(): Int

        /** 推送注册Id */
        fun getRegistrationId(): String

        /**
         * 视频列表获取成功
         */
        fun onGetCJVideoListVideoList(list: List<CJVideoListBean.CJVideoListVideoListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 视频列表获取
         */
        fun httpGetCJUserChildVideoList()
    }

    /**
     * regId is passed as a String alongside numeric ids, matching getRegistrationId on the view.
     */
    interface Model : BaseContract.Model {
        /**
         * Api - 视频列表获取
         */
        fun getCJUserChildVideoList(
            memberId: Int,
            firstId: Int,
            pn: Int,
            regId: String
        ): Observable<HttpPageResult<CJVideoListBean.CJVideoListVideoListBean>>?
    }

    /**
     * Negative firstId values reserved for the home feed's recommended (-100) and followed (-101)
     * videos, passed the same way as a catalog id.
     */
    companion object {
        /** 首页数据参数 - 推荐类型视频 */
        const val catalog_first_id_type_recommend = -100
        /** 首页数据参数 - 关注类型视频 */
        const val catalog_first_id_type_follow = -101
    }

}
