/*
 * Passes two WeChat requests from the model to the view: fetching account info for a code, and
 * binding an account to a member. The matching view method is called only from the httpResult
 * success callback.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.model.WxInfoModel

class WxInfoPresenter : BasePresenter<WxInfoContract.View, WxInfoModel>(),
    WxInfoContract.Presenter {
    override fun createModel(): WxInfoModel {
        return WxInfoModel()
    }

    override fun httpGetWxInfo(code: String) {
        mModel?.getWxInfo(code)?.httpResult(mView, mModel) {
            // it.data may be null and is passed on as it is.
            mView?.onGetWxInfoSuccess(it.data)
        }
    }

    override fun httpWxBinding(
        memberId: Int,
        openId: String,
        wxName: String,
        unionId: String,
        headImgUrl: String
    ) {
        mModel?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
            ?.httpResult(mView, mModel) {
                mView?.onWxBindingSuccess()
            }
    }

}
