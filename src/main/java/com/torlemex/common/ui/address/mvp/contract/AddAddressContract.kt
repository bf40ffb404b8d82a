/*
 * Defines the three roles of the address add-or-edit form. The View exposes every form field
 * through getters and receives the results. The Presenter's httpUpdateAddress pulls those fields
 * from the View and hands them to the Model, which turns them into one request whose Observable
 * may be null. The View's getAddressId decides the outcome: -1 means a new address and leads to
 * onNewAddressSuccess, and any other id means an edit and leads to onUpdateAddressSuccess.
 */
package com.torlemex.common.ui.address.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddAddressContract{

    interface View: BaseContract.View {
        /**
         * Receives a non-empty validation message, which the presenter shows instead of sending
         * the request.
         */
        fun warn(msg:String)

        fun onNewAddressSuccess()

        fun onUpdateAddressSuccess()

        /**
         * 联系人姓名
         */
        fun getName():String

        /**
         * 联系人电话
         */
        fun getPhone():String

        /**
         * 联系人地址-所在省
         */
        fun getProvinceId():String

        /**
         * 联系人地址-所在市
         */
        fun getCityId():String

        /**
         * 联系人地址-所在行政区
         */
        fun getDistrictId():String

        /**
         * 联系人地址-所在镇
         */
        fun getStreetId():String

        /**
         * 联系人地址-所在省名称
         */
        fun getProvinceName():String

        /**
         * 联系人地址-所在市名称
         */
        fun getCityName():String

        /**
         * 联系人地址-所在行政区名称
         */
        fun getDistrictName():String

        /**
         * 联系人地址-所在镇名称
         */
        fun getStreetName():String

        /**
         * 联系人详细地址
         */
        fun getDetailsAddress():String

        /**
         * A value of exactly 0.0 here or in getLon is treated by the presenter as no address
         * picked.
         */
        fun getLat():Double

        fun getLon():Double

        /**
         * 地址id -1->新增  否则为修改
         */
        fun getAddressId():Int

        /**
         * 默认地址
         */
        fun getDefaultAddress():Int

    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpUpdateAddress()
    }

    interface Model:BaseContract.Model {
        /**
         * Returns null when no request could be built; addressId -1 creates an address and any
         * other value updates one.
         */
        fun updateAddress(memberId: Int,
                          addressId:Int,
                          name: String,
                          phone: String,
                          lon: Double,
                          lat: Double,
                          provinceId: String,
                          provinceName: String,
                          cityId: String,
                          cityName: String,
                          districtId: String,
                          districtName: String,
                          streetId: String,
                          streetName: String,
                          detailsAddress: String,
                          defaultAddress: Int): Observable<HttpResult<Any>>?
    }

}
