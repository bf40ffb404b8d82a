/*
 * Sets out the roles for the technician review screen. The view supplies the technician id,
 * filters and page number, and receives a page of reviews or the review statistics. The presenter
 * drives the requests. The model returns each request as an Observable.
 */
package com.torlemex.user.ui.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.api.TechEvaluateStatisticsBean

import io.reactivex.rxjava3.core.Observable

interface TechEvaluateListContract {

    /**
     * Besides its callbacks, the view exposes the query state the presenter reads on each request;
     * a value of -1 in hasPic or score means no filter.
     */
    interface View : BaseContract.View {
        /** 获取维修师评价用户列表成功
         * @param total 评价用户总数
         * */
        fun onGetTechEvaluateListSuccess(list: List<TechEvaluateListBean>?, total: Int)

        /** 获取评价统计成功
         * @param total       总共评论人数
         * @param hasPicNum   有图评论人数
         * @param goodNum     好评相对的人数
         * @param middleNum   中评相对的人数
         * @param badNum      差评相对的人数
         * */
        fun onGetEvaluateStatisticalSuccess(total: Int, hasPicNum: Int, goodNum: Int, middleNum: Int, badNum: Int)

        /** 服务人员ID */
        fun getTechId(): Int

        /** 服务项目ID */
        val serviceProjectId: Int

        /** 是否有图(-1查询所有) */
        val hasPic: Int

        /** 评分(-1查询所有) */
        val score: Int

        /** 页数 */
        val pn: Int
    }

    /**
     * pageSize defaults to 20 when callers leave it out.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /** 获取维修师评价用户列表 */
        fun httpGetTechEvaluateList(pageSize: Int = 20)

        /** 获取评价统计 */
        fun httpGetEvaluateStatistical()
    }

    interface Model : BaseContract.Model {
        /**
         * TechEvaluateListModel drops projectId, hasPic and score from the query when they equal
         * -1.
         */
        fun getTechEvaluateList(techId: Int, projectId: Int, hasPic: Int, score: Int, ps: Int, pn: Int): Observable<HttpPageResult<TechEvaluateListBean?>>?

        /** 获取评价统计 */
        fun getEvaluateStatistical(techId: Int): Observable<HttpResult<TechEvaluateStatisticsBean?>>?
    }

}
