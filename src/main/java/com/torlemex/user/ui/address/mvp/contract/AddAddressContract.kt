/*
 * Declares the MVP contract for saving a contact address. The presenter reads every form field
 * from the View and passes them to the Model's single updateAddress call. It then reports back
 * through the View's success callback or through warn.
 */
package com.torlemex.user.ui.address.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddAddressContract {
    /**
     * updateAddress covers both creating and editing. AddAddressModel treats an addressId of -1 as
     * a new address. The returned Observable is nullable.
     */
    interface Model : BaseContract.Model {
        //修改地址
        fun updateAddress(
            memberId:Int,
            addressId:Int,
            name: String,
            phone: String,
            lon: Double,
            lat: Double,
            provinceName: String,
            cityName: String,
            districtName: String,
            detailsAddress: String,
            defaultAddress:Int): Observable<HttpResult<Any>>?
    }

    /**
     * warn receives the first failing validation message produced by AddAddressPresenter.isAdd,
     * one message per attempt.
     */
    interface View : BaseContract.View {
        //地址id
        fun getAddressId():Int
        //地址是否设置成默认地址
        fun getDefaultAddress():Int
        //联系人姓名
        fun getName():String
        //联系人电话
        fun getPhone():String
        //经度
        fun getLon():Double
        //纬度
        fun getLat():Double
        //省
        fun getProvinceName():String
        //城市
        fun getCityName():String
        //区
        fun getDistrictName():String
        //详细地址
        fun getDetailsAddress():String
        //新增地址成功
        fun onNewAddressSuccess()
        //修改地址成功
        fun onUpdateAddressSuccess()
        //警告用户
        fun warn(msg: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        //修改地址
        fun httpUpdateAddress()
    }
}
