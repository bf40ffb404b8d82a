/*
 * Declares the MVP contract for the address list screen. The presenter reads a technician id or an
 * address id from the View and asks the Model for the member's list or a deletion. Results go back
 * through the View callbacks.
 */
package com.torlemex.user.ui.address.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.AddressManageListBean
import io.reactivex.rxjava3.core.Observable

interface AddressManageContract {
    /**
     * Passing -1 as techId leaves the technician filter out of the list request.
     */
    interface Model : BaseContract.Model {
        //地址列表
        fun getAddressManageList(memberId:Int, techId:Int): Observable<HttpResult<MutableList<AddressManageListBean>>>?
        //删除地址
        fun deleteAddress(memberId: Int,addressId:Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        //地址管理列表
        fun onGetAddressManageList(manageList:MutableList<AddressManageListBean>?)
        //返回设置的参数 技师id
        fun getTechId():Int
        //返回参数 地址id
        fun getAddressId():Int
        //删除地址成功
        fun onDeleteAddressSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        //地址管理列表
        fun httpGetAddressManageList()
        //删除地址
        fun httpDeleteAddress()
    }
}
