/*
 * Fetches the app version through AppVersionModel and passes the returned data to the view's
 * success callback.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.model.AppVersionModel

/**
 * <pre>
 * desc   : 版本相关
 * </pre>
 */
class AppVersionPresenter: BasePresenter<AppVersionContract.View, AppVersionModel>(), AppVersionContract.Presenter {

    override fun createModel(): AppVersionModel {
        return AppVersionModel()
    }

    override fun httpAppVersion() {
        // Passes false as httpResult's third argument, unlike the two-argument calls in the
        // AliYun, phone and city presenters.
        mModel?.appVersion()?.httpResult(mView, mModel, false) {
            mView?.onAppVersionSuccess(it.data)
        }
    }

}
