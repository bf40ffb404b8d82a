/*
 * Declares the view, presenter and model for a paged comment list. The view supplies the page
 * number through getPn and receives the list with a total count, the presenter exposes one request
 * with no arguments, and the model's call takes a member id and page and returns a paged result.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.CJCommentListBean
import io.reactivex.rxjava3.core.Observable

interface CJCommentContract {

    interface View : BaseContract.View {
        /** 分页：页码 */
        fun getPn(): Int

        /**
         * 评论列表获取成功
         */
        fun onGetCJCommentListSuccess(list: List<CJCommentListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 评论列表获取
         */
        fun httpGetCJCommentList()
    }

    /**
     * The Observable is nullable, so callers must allow for no request being returned.
     */
    interface Model : BaseContract.Model {
        /**
         * Api - 评论列表获取
         */
        fun getCJCommentList(memberId: Int, pn: Int): Observable<HttpPageResult<CJCommentListBean>>?
    }

}
