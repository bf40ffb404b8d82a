/*
 * Validates a new password from the view, then sends either a set-password or a reset-password
 * request for the stored member id. Each flow has its own success callback. Without a stored user
 * both stop silently. A password failing a check shows an error instead of reaching the model.
 */
package com.torlemex.user.ui.setting.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.utils.PasswordUtil
import com.torlemex.user.ui.setting.mvp.contract.SettingPasswordContract
import com.torlemex.user.ui.setting.mvp.model.SettingPasswordModel

/**
 * 修改密码
 *
 */
class SettingPasswordPresenter : BasePresenter<SettingPasswordContract.View, SettingPasswordModel>(), SettingPasswordContract.Presenter {

    override fun createModel(): SettingPasswordModel = SettingPasswordModel()

    override fun httpSettingPassword() {
        if (getMemberId() == -1) {
            return
        }

        mView?.let { mView->
            if (mView.getPassword().length !in 8..16) {
                mView?.showError("密码长度为8-16位")
            } else if (!PasswordUtil.isLetterDigit(mView.getPassword())) {
                mView?.showError("密码必须包含数字与字母")
            } else {
                mModel?.settingPassword(getMemberId(), mView.getPassword())
                    ?.httpResult(mView, mModel) {
                        // Reads the presenter's view again rather than the captured one, so a view
                        // cleared before the response gets no call.
                        this@SettingPasswordPresenter.mView?.onSettingPasswordSuccess()
                    }
            }
        }
    }

    override fun httpResetPassword() {
        if (getMemberId() == -1) {
            return
        }

        mView?.let { mView->
            if (mView.getPassword().length !in 8..16) {
                mView?.showError("密码长度为8-16位")
            } else if (!PasswordUtil.isLetterDigit(mView.getPassword())) {
                mView?.showError("密码必须包含数字与字母")
            } else {
                // Unlike httpSettingPassword, this also sends the phone and the old password from
                // the view.
                mModel?.resetPassword(getMemberId(), mView.getPhone(), mView.getOldPassword(), mView.getPassword())
                    ?.httpResult(mView, mModel) {
                        this@SettingPasswordPresenter.mView?.onResetPasswordSuccess()
                    }
            }
        }

    }

    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
