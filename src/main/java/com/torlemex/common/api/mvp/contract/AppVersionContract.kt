/*
 * Lets a view request the app version check: the presenter calls the model's argument-free
 * appVersion and hands the resulting bean, possibly null, to onAppVersionSuccess.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * App版本
 */
interface AppVersionContract {

    interface View: BaseContract.View{
        fun onAppVersionSuccess(bean: DetectionAppVersionBean?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpAppVersion()
    }

    interface Model: BaseContract.Model{
        fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>?
    }

}
