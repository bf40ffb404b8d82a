/*
 * Defines the MVP contract for loading one top banner: the Presenter's single request method draws
 * an Observable from the Model and hands the possibly null InvitePoliteTopBannerBean to the View's
 * callback.
 */
package com.torlemex.activitylib.invite.mvp

import com.torlemex.activitylib.api.InvitePoliteTopBannerBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface InvitePoliteActivityOpenContract {
    interface Presenter:BaseContract.Presenter<View> {
        fun httpGetInvitePoliteTopBanner();
    }

    interface View:BaseContract.View {
        fun onGetInvitePoliteTopBannerSuccess(data: InvitePoliteTopBannerBean?);
    }

    interface Model : BaseContract.Model {
        fun getInvitePoliteTopBanner():Observable<HttpResult<InvitePoliteTopBannerBean>>?;
    }

}
