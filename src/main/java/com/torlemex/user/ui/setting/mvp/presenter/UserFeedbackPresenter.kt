/*
 * Checks a feedback form, then submits its type, description and file path with the stored member
 * id and notifies the view. httpSubmit does not call isSubmit itself, so validation happens only
 * where a caller runs isSubmit first.
 */
package com.torlemex.user.ui.setting.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.setting.mvp.contract.UserFeedbackContract
import com.torlemex.user.ui.setting.mvp.model.UserFeedbackModel

/**
 * 个人反馈
 *
 */
class UserFeedbackPresenter : BasePresenter<UserFeedbackContract.View, UserFeedbackModel>(), UserFeedbackContract.Presenter {

    /**
     * Returns true only when a type other than -1 is chosen and the description has at least 10
     * characters. A null description counts as 0, and a 9-character one shows an error and returns
     * false.
     */
    fun isSubmit(): Boolean {
        var flag = false
        if (mView?.getType() == -1) {
            mView?.showError("请选择反馈类型")
        } else if ((mView?.getDes()?.length ?: 0) < 10) {
            mView?.showError("请输入反馈信息,最少10个字")
        } else {
            flag = true
        }
        return flag
    }

    override fun createModel(): UserFeedbackModel = UserFeedbackModel()

    override fun httpSubmit() {

        mView?.let { mView ->
            mModel?.submit(getMemberId(), mView.getType(), mView.getDes(), mView.getFilePath())
                ?.httpResult(getMView(), getMModel(), false) {
                    this@UserFeedbackPresenter.mView?.onFeedbackSuccess()
                }
        }

    }

    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
