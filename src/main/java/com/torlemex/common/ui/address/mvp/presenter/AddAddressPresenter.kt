/*
 * Validates the address form held by the View and, if it passes, sends it through AddAddressModel,
 * then reports a new or updated address back to the View. httpUpdateAddress needs a logged-in
 * member first, then runs isAdd, and only an empty message lets the request go out.
 */
package com.torlemex.common.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.ui.address.mvp.contract.AddAddressContract
import com.torlemex.common.ui.address.mvp.model.AddAddressModel

class AddAddressPresenter: BasePresenter<AddAddressContract.View, AddAddressModel>(), AddAddressContract.Presenter {

    private fun getMemberId(): Int {
        // -1 stands for no logged-in user or no memberId, and callers stop on it.
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun createModel(): AddAddressModel {
        return AddAddressModel()
    }

    override fun httpUpdateAddress() {
        val memberId = getMemberId()
        if (memberId == -1) return

        // The local copies of mView and mModel keep the null checks valid for the rest of the
        // block. The callback reads the presenter's mView again, so nothing is called if it is
        // null by then.
        val mView = mView
        if (mView != null) {
            val isAdd: String = isAdd(mView)
            if(isAdd.isNotEmpty()){
                mView.warn(isAdd)
                return
            }

            val mModel = mModel
            if (mModel != null) {
                val observable = mModel.updateAddress(memberId,mView.getAddressId(),mView.getName(),mView.getPhone(),mView.getLon(),mView.getLat(),mView.getProvinceId(),mView.getProvinceName(),mView.getCityId(),mView.getCityName(),mView.getDistrictId(),mView.getDistrictName(),mView.getStreetId(),mView.getStreetName(),mView.getDetailsAddress(),mView.getDefaultAddress())
                if (observable != null) {
                    // Captured before the request, so the callback picks its message from the id
                    // that was actually sent.
                    val isNew = mView.getAddressId() == -1
                    observable.httpResult(mView, mModel) {
                        if (isNew) this@AddAddressPresenter.mView?.onNewAddressSuccess()
                        else this@AddAddressPresenter.mView?.onUpdateAddressSuccess()
                    }
                }
            }
        }
    }


    /**
     * 校验输入，返回空串表示校验通过，否则为提示信息
     */
    fun isAdd(view: AddAddressContract.View): String {
        // Checks run in order and the first failure wins: a one-character name returns the name
        // length message before the phone is looked at. Lengths count characters, so any
        // 11-character phone passes without a digit check.
        if (view.getName().isEmpty()) {
            return "请输入联系人"
        }
        if(view.getName().length < 2 || view.getName().length >25){
            return "联系人姓名长度需要在2-25个字符之间"
        }

        if (view.getPhone().isEmpty()) {
            return "请输入联系电话"
        }

        if (view.getPhone().length != 11) {
            return "请输入正确的联系电话"
        }

        if (view.getLon() == 0.toDouble() || view.getLat() == 0.toDouble()) {
            return "请选择联系地址"
        }

        if (view.getStreetName().isEmpty()) {
            return "未获取到街道信息，请重新定位"
        }

        if (view.getDetailsAddress().isEmpty()) {
            return  "请输入详细地址"
        }

        if(view.getDetailsAddress().length < 5 || view.getDetailsAddress().length >120){
            return  "详细地址长度需要要在5-120个字符之间"
        }

        return ""
    }
}
