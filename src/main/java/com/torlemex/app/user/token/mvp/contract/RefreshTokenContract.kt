/*
 * MVP contract for token refresh: the Presenter asks the View for token and registration id, the
 * Model turns them into a request, and the View receives the HttpResult.
 */
package com.torlemex.app.user.token.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RefreshTokenContract {

    interface Presenter: BaseContract.Presenter<View>{
        fun httpRefreshToken()
    }

    interface Model: BaseContract.Model{
        /**
         * A null return means no request could be built.
         */
        fun refreshToken(memberId: Int, token: String, registrationId: String): Observable<HttpResult<String>>?
    }

    interface View: BaseContract.View{
        fun onRefreshTokenSuccess(result: HttpResult<String>?)

        fun getToken(): String

        fun getRegistrationId(): String
    }
}
