/*
 * Requests an AliYun auth token and syncs auth data for the signed-in member, then hands each
 * result to the view. Each call reads the member id fresh from LoginResultHelp and sends a request
 * only when a user exists.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.model.AliYunAuthModel

class AliYunAuthPresenter: BasePresenter<AliYunAuthContract.View, AliYunAuthModel>(), AliYunAuthContract.Presenter {

    override fun createModel(): AliYunAuthModel {
        return AliYunAuthModel()
    }

    /**
     * Re-read on every access, with -1 marking that no user is logged in.
     */
    private val memberId: Int
        get() {
            return LoginResultHelp.getUser()?.memberId ?: -1
        }

    override fun httpGetAliYunAuthToken(bizType: String) {
        // Without a user the method returns silently, so the view receives no callback at all.
        if (memberId == -1) return
        mModel?.getAliYunAuthToken(memberId, bizType)?.httpResult(mView, mModel){
            mView?.onGetAliYunAuthTokenSuccess(it.data)
        }
    }

    override fun httpSynchronousAliYunAuthData(bizType: String, bizId: String) {
        if (memberId == -1) return
        mModel?.synchronousAliYunAuthData(memberId, bizType, bizId)?.httpResult(mView, mModel){
            mView?.onSynchronousAliYunAuthDataSuccess()
        }
    }

}
