/*
 * Presenter that asks its model for the top banner and forwards the payload to the view.
 */
package com.torlemex.activitylib.invite.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class InvitePoliteActivityOpenPresenter: BasePresenter<InvitePoliteActivityOpenContract.View, InvitePoliteActivityOpenModel>(),
    InvitePoliteActivityOpenContract.Presenter {

    override fun createModel(): InvitePoliteActivityOpenModel {
        return InvitePoliteActivityOpenModel();
    }

    override fun httpGetInvitePoliteTopBanner() {
        // If mModel or its Observable is null, no request is made; the block passes only it.data,
        // so the view may receive null.
        mModel?.getInvitePoliteTopBanner()?.httpResult(mView,mModel){
            mView?.onGetInvitePoliteTopBannerSuccess(it.data);
        }
    }

}
