/*
 * Loads the address list filtered by the View's tech and factory ids, and deletes the address the
 * View names, passing each result back to the View. An AddAddressEventSuccess received through the
 * event bus reloads the list.
 */
package com.torlemex.common.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.event.AddAddressEventSuccess
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.model.AddressManageModel
import org.greenrobot.eventbus.Subscribe

class AddressManagePresenter: BasePresenter<AddressManageContract.View, AddressManageModel>(), AddressManageContract.Presenter {

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun createModel(): AddressManageModel {
        return AddressManageModel()
    }

    override fun httpGetAddressManageList() {
        val memberId = getMemberId()
        // Without a logged-in member (-1), no list request is sent.
        if (memberId == -1) return

        val mView = mView
        if (mView != null) {
            val mModel = mModel
            if (mModel != null) {
                val addressManageList = mModel.getAddressManageList(memberId,mView.getTechId(),mView.getFactoryId())
                if (addressManageList != null) {
                    addressManageList.httpResult(mView, mModel) {
                        // it.data is passed on as is and may be null.
                        this@AddressManagePresenter.mView?.onGetAddressManageList(it.data)
                    }
                }
            }
        }
    }

    override fun httpDeleteAddress() {

        val mView = mView
        if (mView != null) {
            val mModel = mModel
            if (mModel != null) {
                val observable = mModel.deleteAddress(getMemberId(),mView.getAddressId())
                if (observable != null) {
                   observable.httpResult(mView, mModel) {
                       this@AddressManagePresenter.mView?.onDeleteAddressSuccess()
                   }
               }
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe
    fun eventBusAddAddress(e: AddAddressEventSuccess) {
        // Re-fetches with the View's current filter ids, so the list includes the added address.
        httpGetAddressManageList()
    }

}
