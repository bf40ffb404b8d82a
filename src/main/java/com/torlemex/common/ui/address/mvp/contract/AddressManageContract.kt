/*
 * Declares the roles of the address list screen. The View supplies the owner filter ids and the id
 * to delete, the Presenter requests the list or the deletion, and the Model builds the matching
 * Observable, which may be null.
 */
package com.torlemex.common.ui.address.mvp.contract

import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddressManageContract{

    interface View: BaseContract.View {
        /**
         * 师傅id
         */
        fun getTechId():Int

        /**
         * 工厂id
         */
        fun getFactoryId():Int

        fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?)

        /**
         * 删除地址成功
         */
        fun onDeleteAddressSuccess()

        /**
         * 待删除的地址id
         */
        fun getAddressId():Int
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         *  根据师傅或者工厂等参数获取地址列表
         */
        fun httpGetAddressManageList()
        fun httpDeleteAddress()
    }

    interface Model:BaseContract.Model {
        /**
         * Passing -1 for techId or factoryId leaves that filter out of the request.
         */
        fun getAddressManageList(memberId: Int, techId: Int, factoryId: Int): Observable<HttpResult<MutableList<AddressManageListBean>>>?
        fun deleteAddress(memberId: Int, addressId: Int): Observable<HttpResult<Any>>?
    }

}
