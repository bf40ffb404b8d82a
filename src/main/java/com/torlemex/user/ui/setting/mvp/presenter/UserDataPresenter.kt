/*
 * Sends the nickname, head image, gender and birth entered in the view with the stored member id,
 * and tells the view when the update succeeds.
 */
package com.torlemex.user.ui.setting.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.setting.mvp.contract.UserDataContract
import com.torlemex.user.ui.setting.mvp.model.UserDataModel

/**
 * 完善个人资料
 *
 */
class UserDataPresenter : BasePresenter<UserDataContract.View, UserDataModel>(), UserDataContract.Presenter {

    override fun createModel(): UserDataModel = UserDataModel()

    override fun httpUpdateUserData() {

        // -1 from getMemberId means no stored user, so no request is made.
        if (getMemberId() == -1) {
            return
        }

        mView?.let { mView ->
            mModel?.updateUserData(getMemberId(), mView.getNickName(), mView.getHeadImage(), mView.getGender(), mView.getBirth())
                ?.httpResult(getMView(), getMModel(), false) {
                    this@UserDataPresenter.mView?.onUpdateUserDataSuccess()
                }
        }
    }

    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1

}
