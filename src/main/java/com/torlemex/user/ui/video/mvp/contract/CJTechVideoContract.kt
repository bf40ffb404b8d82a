/*
 * Declares the view, presenter and model for video playback screens: play info, video details
 * singly or in batches, and a technician's paged video list. Unlike the other contracts, the
 * presenter takes its inputs as arguments rather than through view getters. The model has only a
 * single-video details call, so the batch presenter method has no one-call counterpart in the
 * model. Results reach the view through success callbacks, two of which share a name.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.VideoPlayInfoBean
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import io.reactivex.rxjava3.core.Observable

interface CJTechVideoContract {

    /**
     * onGetVideoDetailsSuccess is overloaded: the single-video form takes only the bean, and the
     * batch form adds isOver.
     */
    interface View : BaseContract.View {
        /**
         * 视频播放地址获取成功
         */
        fun onGetVideoPlayInfoSuccess(bean: VideoPlayInfoBean?)
        /**
         * 视频详情获取成功
         */
        fun onGetVideoDetailsSuccess(bean: CJVideoDetailsBean?)
        /**
         * 视频详情集合获取成功
         */
        fun onGetVideoDetailsSuccess(bean: CJVideoDetailsBean?, isOver: Boolean)
        /**
         * 技师视频列表获取成功
         */
        fun onGetTechVideoListSuccess(list : List<TechVideoListBean>?, total: Int)
    }

    /**
     * Defaults declared here apply to calls made through this interface; isShowLoading defaults to
     * true and isReuse to false, so httpGetVideoDetails(ids) fetches a batch with loading shown
     * and keeps no data.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 视频播放地址获取
         */
        fun httpGetVideoPlayInfo(videoId: String, isShowLoading: Boolean = true)
        /**
         * Http - 视频详情获取
         *
         * @param videoId 视频唯一id
         * @param isShowLoading 是否显示全局加载进度框
         */
        fun httpGetVideoDetails(videoId: String, isShowLoading: Boolean = true)

        /**
         * Http - 视频详情获取——批量
         *
         * @param videoIdList 视频id集合
         * @param isReuse true: 直接更新集合内视频详情信息 / false: 只获取视频详情集合，不做数据保留
         * @param isShowLoading 是否显示全局加载进度框
         */
        fun httpGetVideoDetails(videoIdList: List<String>, isReuse: Boolean = false, isShowLoading: Boolean = true)

        /**
         * Http - 技师视频列表获取
         */
        fun httpGetTechVideoList(techId: Int, pn: Int)
    }

    /**
     * All three calls take the member id first and return nullable Observables.
     */
    interface Model : BaseContract.Model {
        /**
         * Api - 视频播放地址获取
         */
        fun getVideoPlayInfo(memberId: Int, videoId: String): Observable<HttpResult<VideoPlayInfoBean>>?
        /**
         * Api - 视频详情获取
         */
        fun getVideoDetails(memberId: Int, videoId: String): Observable<HttpResult<CJVideoDetailsBean>>?
        /**
         * Api - 技师视频列表获取
         */
        fun getTechVideoList(memberId: Int, techId: Int, pn: Int): Observable<HttpPageResult<TechVideoListBean>>?
    }

}
