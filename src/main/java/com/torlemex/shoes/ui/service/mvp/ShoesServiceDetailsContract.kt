/*
 * Defines how one service's details are loaded: the presenter takes the project id from the view
 * and adds a member id, and the model returns a single result rather than a page.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ShoesServiceDetailsBean

import io.reactivex.rxjava3.core.Observable

interface ShoesServiceDetailsContract {
    interface Model : BaseContract.Model {
        /**
         * memberId may be -1, and the model then leaves it out.
         */
        fun getShoesServiceDetails(
            projectId: Int,
            memberId: Int
        ): Observable<HttpResult<ShoesServiceDetailsBean>>?
    }

    interface View : BaseContract.View {
        val projectId: Int
        fun onGetShoesServiceDetailsSuccess(data: ShoesServiceDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetShoesServiceDetails()
    }
}
