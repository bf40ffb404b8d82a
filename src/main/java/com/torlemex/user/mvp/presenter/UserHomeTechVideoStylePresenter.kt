/*
 * Reads the logged-in member id, asks the model for the given page and forwards the list and total
 * to the view.
 */
package com.torlemex.user.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.mvp.contract.UserHomeTechVideoStyleContract
import com.torlemex.user.mvp.model.UserHomeTechVideoStyleModel

class UserHomeTechVideoStylePresenter: BasePresenter<UserHomeTechVideoStyleContract.View, UserHomeTechVideoStyleModel>(), UserHomeTechVideoStyleContract.Presenter {
    override fun createModel(): UserHomeTechVideoStyleModel {
        return UserHomeTechVideoStyleModel()
    }

    override fun httpGetUserHomeTechVideoStyle(pn: Int) {
        // If mModel or the model's result is null, no request runs and the view gets no callback.
        mModel?.getUserHomeTechVideoStyle(getMemberId(), pn)?.httpResult(mView, mModel, false){
            mView?.onGetUserHomeTechVideoStyleSuccess(it.data, it.total ?: 0)
        }
    }

    private fun getMemberId(): Int {
        // Without a logged-in user this falls back to -1, which the model turns into a query with
        // no memberId.
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
