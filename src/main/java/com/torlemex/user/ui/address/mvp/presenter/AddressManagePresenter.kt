/*
 * Drives the address list screen. It loads the member's addresses, deletes one, and reloads the
 * list whenever an AddAddressEventSuccess is posted on the event bus. Results go back to the View
 * through its callbacks.
 */
package com.torlemex.user.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bus.AddAddressEventSuccess
import com.torlemex.user.ui.address.mvp.contract.AddressManageContract
import com.torlemex.user.ui.address.mvp.model.AddressManageModel
import org.greenrobot.eventbus.Subscribe

class AddressManagePresenter : BasePresenter<AddressManageContract.View, AddressManageModel>(),
    AddressManageContract.Presenter {

    /**
     * Turns on EventBus use for this presenter, which eventBusAddAddress depends on to receive
     * events.
     */
    override fun useEventBus() = true

    /**
     * 获取memberId
     */
    private fun getMemberId():Int{
        return LoginResultHelp.getUser()?.memberId?:-1
    }

    override fun createModel(): AddressManageModel {
        return AddressManageModel()
    }

    /**
     * 地址管理列表
     */
    override fun httpGetAddressManageList() {
        if (getMemberId() == -1) return
        mView?.let {
            mModel?.getAddressManageList(
                getMemberId(),
                it.getTechId()
            )?.httpResult(mView, mModel) {
                // The list may be null and is passed on as is.
                mView?.onGetAddressManageList(it.data)
            }
        }
    }

    /**
     * 删除地址
     */
    override fun httpDeleteAddress() {
        // Unlike loading, there is no login check here, so a missing user sends memberId -1.
        mView?.let {
            mModel?.deleteAddress(
                getMemberId(),
                it.getAddressId()
            )?.httpResult(mView, mModel) {
                mView?.onDeleteAddressSuccess()
            }
        }
    }

    /**
     * 添加地址成功通知
     */
    @Subscribe
    fun eventBusAddAddress(e: AddAddressEventSuccess){
        // Reloads the whole list after an address is added elsewhere.
        httpGetAddressManageList()
    }
}
