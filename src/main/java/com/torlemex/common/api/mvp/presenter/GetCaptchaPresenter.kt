/*
 * Requests a captcha for the phone number and captcha type taken from the view, then calls
 * onGetCaptchaSuccess once the callback runs.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.model.GetCaptchaModel

/**
 * 描述：获取验证码
 */
class GetCaptchaPresenter : BasePresenter<GetCaptchaContract.View, GetCaptchaModel>(),
    GetCaptchaContract.Presenter {

    override fun createModel(): GetCaptchaModel {
        return GetCaptchaModel()
    }

    override fun httpGetCaptcha() {
        // Phone and type come from the view, so nothing is sent when no view is attached.
        mView?.let { view ->
            mModel
                ?.getCaptcha(view.getPhone(), view.getCaptchaType())
                ?.httpResult(mView, mModel) { result ->
                    mView?.onGetCaptchaSuccess()
                }
        }
    }
}
