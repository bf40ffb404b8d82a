/*
 * Saves the address form. httpUpdateAddress first checks that a member id exists, then validates
 * the View's fields with isAdd. It then sends the fields through AddAddressModel and notifies the
 * View on success. The same onUpdateAddressSuccess callback serves both adding and editing,
 * because the model picks the endpoint from the address id.
 */
package com.torlemex.user.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.address.mvp.contract.AddAddressContract
import com.torlemex.user.ui.address.mvp.model.AddAddressModel

class AddAddressPresenter : BasePresenter<AddAddressContract.View, AddAddressModel>(),
    AddAddressContract.Presenter {

    /**
     * 获取memberId
     */
    private fun getMemberId():Int{
        // -1 stands for no logged-in user or a user without a memberId.
        return LoginResultHelp.getUser()?.memberId?:-1
    }

    override fun createModel(): AddAddressModel {
        return AddAddressModel()
    }

    /**
     * 修改或添加地址
     */
    override fun httpUpdateAddress() {
        // Without a member id nothing is sent, and the View receives neither a warning nor a
        // callback.
        if (getMemberId() == -1) return
        mView?.let {
            val isAdd = isAdd(it)
            // A non-empty string is an error message to show. An empty string means every check
            // passed.
            if (isAdd.isNotEmpty()){
                mView?.warn(isAdd)
                return
            }
            mModel?.updateAddress(
                getMemberId(),
                it.getAddressId(),
                it.getName(),
                it.getPhone(),
                it.getLon(),
                it.getLat(),
                it.getProvinceName(),
                it.getCityName(),
                it.getDistrictName(),
                it.getDetailsAddress(),
                it.getDefaultAddress()
            )?.httpResult(mView, mModel) {
                mView?.onUpdateAddressSuccess()
            }
        }
    }

    /**
     * 校验用户是否输入正确
     */
    fun isAdd(view: AddAddressContract.View):String{
        // Rules are checked in order and the first match wins, e.g. a 1-character name fails the
        // length rule before the phone is looked at. The phone must be exactly 11 characters. A
        // longitude or latitude of 0.0 counts as no location picked. The detail address must be 5
        // to 120 characters.
        return when{
            view.getName().isEmpty() ->{
                "请输入联系人"
            }
            view.getName().length < 2 || view.getName().length > 25 ->{
                "联系人姓名长度需要在2-25个字符之间"
            }
            view.getPhone().isEmpty() ->{
                "请输入联系电话"
            }
            view.getPhone().length != 11 ->{
                "请输入正确的联系电话"
            }
            view.getLon() == 0.0 || view.getLat() == 0.0 ->{
                "请选择联系地址"
            }
            view.getDetailsAddress().isEmpty() ->{
                "请输入详细地址"
            }
            view.getDetailsAddress().length < 5 || view.getDetailsAddress().length > 120 ->{
                "详细地址长度需要要在5-120个字符之间"
            }
            else ->{
                ""
            }
        }
    }
}
