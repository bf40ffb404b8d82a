/*
 * Defines the roles for updating profile fields: the View exposes each field through a getter, and
 * the Model sends those fields with the member id.
 */
package com.torlemex.user.ui.setting.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface UserDataContract {
    interface View : BaseContract.View {
        fun getHeadImage(): String
        fun getNickName(): String
        /**
         * Gender is an Int; UserDataModel treats -1 as unset and leaves it out of the request.
         */
        fun getGender(): Int
        fun getBirth(): String
        fun onUpdateUserDataSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpUpdateUserData()
    }

    interface Model : BaseContract.Model {
        fun updateUserData(
            memberId: Int,
            nickName: String,
            headImage: String,
            gender: Int,
            birth: String
        ): Observable<HttpResult<Any?>>?
    }
}
