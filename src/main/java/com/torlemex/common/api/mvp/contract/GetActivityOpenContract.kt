/*
 * Queries whether an activity is open: the presenter sends a code to the model and reports the
 * bean to the view with an open flag and a code, so one view can handle several activity queries.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 查询活动开启状态
 */
interface GetActivityOpenContract {

    interface View: BaseContract.View{
        fun onGetActivityOpenSuccess(bean: GetActivityOpenBean?, isOpen: Boolean, code: String)
    }

    interface Presenter: BaseContract.Presenter<View>{
        /**
         * isShowLoading defaults to true when the caller omits it.
         */
        fun httpGetActivityOpen(code: String, isShowLoading: Boolean = true)
    }

    interface Model: BaseContract.Model{
        fun getActivityOpen(code: String): Observable<HttpResult<GetActivityOpenBean>>?
    }

    /**
     * These are the values to pass as the code argument of httpGetActivityOpen.
     */
    companion object{
        const val ACTIVITY_CODE_VOTE = "vote"    //投票活动编码
        const val ACTIVITY_CODE_TASK = "task"    //任务活动编码
        const val ACTIVITY_CODE_SHARE = "share"  //分享活动编码
    }

}
