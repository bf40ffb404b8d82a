/*
 * Loads the logged-in member's profile and statistics and saves the profile through
 * UserInfoResultHelp. It refreshes the profile when an UpdateUserInfoEventSuccess arrives.
 */
package com.torlemex.user.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.user.bus.UpdateUserInfoEventSuccess
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.model.UserInfoModel

import org.greenrobot.eventbus.Subscribe

class UserInfoPresenter : BasePresenter<UserInfoContract.View,UserInfoModel>(), UserInfoContract.Presenter{
    /**
     * Read anew on each access, with -1 standing for no logged-in user.
     */
    private val memberId:Int get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun createModel(): UserInfoModel = UserInfoModel()

    override fun httpGetUserInfo(isShowLoading:Boolean) {
        // If no member is logged in, the method returns early and sends no request.
        if(memberId == -1)return
        mModel?.getUserInfo(memberId)?.httpResult(mView,mModel,isShowLoading){
            // The profile is stored before the view is told, so stored user data is current when
            // the callback runs.
            UserInfoResultHelp.saveResultUser(it.data)
            mView?.onGetUserInfoSuccess(it.data)
        }
    }

    override fun httpGetUserInfoStatistics() {
        if(memberId == -1)return
        mModel?.getUserInfoStatistics(memberId)?.httpResult(mView,mModel){
            mView?.onGetUserInfoStatisticsSuccess(it.data)
        }
    }

    /**
     * Reloads the profile with loading hidden (isShowLoading = false) whenever an update event
     * arrives.
     */
    @Subscribe
    fun eventUpdateUserInfo(update:UpdateUserInfoEventSuccess){
        httpGetUserInfo(false)
    }

    /**
     * Enables event bus use for this presenter, which eventUpdateUserInfo needs in order to
     * receive updates.
     */
    override fun useEventBus(): Boolean = true
}
