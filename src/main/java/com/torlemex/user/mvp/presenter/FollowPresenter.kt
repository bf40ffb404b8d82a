/*
 * Follows or unfollows the business shown by the view for the logged-in member. On success it
 * tells the view and posts FollowUpdateEventSuccess so other subscribers can update.
 */
package com.torlemex.user.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.user.mvp.contract.FollowContract
import com.torlemex.user.mvp.model.FollowModel

import org.greenrobot.eventbus.EventBus

class FollowPresenter : BasePresenter<FollowContract.View,FollowModel>(), FollowContract.Presenter{
    override fun createModel(): FollowModel = FollowModel()

    /**
     * Read anew on each access, with -1 standing for no logged-in user.
     */
    private val memberId:Int get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpFollow(isFollow: Boolean) {
        // Without a logged-in member, no request is sent and the view gets no callback.
        if(memberId == -1)return
        // The captured view supplies the business id, both for the request and again inside the
        // success callback.
        val view = mView ?: return
        if(isFollow){
            mModel?.follow(memberId,view.getBusinessId())?.httpResult(mView,mModel){
                mView?.onFollowSuccess(true)
                // The event is posted only after onFollowSuccess and carries the same business id
                // as the request.
                EventBus.getDefault().post(FollowUpdateEventSuccess(true,view.getBusinessId()))
            }
        }else{
            mModel?.followCancel(memberId,view.getBusinessId())?.httpResult(mView,mModel){
                mView?.onFollowSuccess(false)
                EventBus.getDefault().post(FollowUpdateEventSuccess(false,view.getBusinessId()))
            }
        }
    }
}
