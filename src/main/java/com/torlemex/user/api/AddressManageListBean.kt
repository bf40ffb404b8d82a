/*
 * Holds one address record and lets it move between Android components through a Parcel.
 * writeToParcel writes all sixteen properties in declaration order. The Parcel constructor reads
 * them back in that same order. CREATOR calls that constructor when the framework rebuilds the
 * object.
 */
package com.torlemex.user.api

import android.os.Parcel
import android.os.Parcelable

data class AddressManageListBean(
        val addrDetail: String?,
        val addrId: Int,
        val cityId: Int,
        val cityName: String?,
        val createTime: Int,
        var defaultAddr: Int,
        val districtId: Int,
        val districtName: String?,
        val memberId: Int,
        val phone: String?,
        val provinceId: Int,
        val provinceName: String?,
        val realName: String?,
        val lon: Double,
        val lat: Double,
        val isAllow: Int

) : Parcelable {
    /**
     * Reads values by position, so each read must match the type and position of its write in
     * writeToParcel. Adding or reordering a property without changing both methods shifts every
     * later value, and the object comes back wrong.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readDouble(),
            source.readDouble(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addrDetail)
        dest.writeInt(addrId)
        dest.writeInt(cityId)
        dest.writeString(cityName)
        dest.writeInt(createTime)
        dest.writeInt(defaultAddr)
        dest.writeInt(districtId)
        dest.writeString(districtName)
        dest.writeInt(memberId)
        dest.writeString(phone)
        dest.writeInt(provinceId)
        dest.writeString(provinceName)
        dest.writeString(realName)
        dest.writeDouble(lon)
        dest.writeDouble(lat)
        dest.writeInt(isAllow)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by
         * reflection to unparcel this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddressManageListBean> = object : Parcelable.Creator<AddressManageListBean> {
            override fun createFromParcel(source: Parcel): AddressManageListBean {
                return AddressManageListBean(source)
            }

            override fun newArray(size: Int): Array<AddressManageListBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
