/*
 * Defines the view, model and presenter roles for paging tech video style items. The presenter
 * asks the model for page pn, and the view receives the list and a total.
 */
package com.torlemex.user.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean
import io.reactivex.rxjava3.core.Observable

interface UserHomeTechVideoStyleContract {

    interface View: BaseContract.View {

        /**
         * mList may be null, and the presenter passes 0 as total when the response has none.
         */
        fun onGetUserHomeTechVideoStyleSuccess(mList: List<UserHomeTechVideoStyleBean>?,total : Int)
    }

    interface Model: BaseContract.Model {
        fun getUserHomeTechVideoStyle(memberId: Int, pn: Int): Observable<HttpPageResult<UserHomeTechVideoStyleBean>>?

    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpGetUserHomeTechVideoStyle(pn: Int)
    }

}
