/*
 * A lazily created shared instance decides whether the coupon dialog should show. Assigning
 * coupons clears isAlreadyShowDialog. isDialog is true only while that flag is false and the list
 * is non-empty.
 */
package com.torlemex.common.activity

import com.torlemex.baselib.api.LoginResultBean

class NewcomerSpreeSingle {

    companion object {
        private var instance: NewcomerSpreeSingle? = null

        fun createNewcomerSpreeSingle(): NewcomerSpreeSingle? {
            if (instance == null) {
                // Double-checked locking means that once the instance exists, later calls skip the
                // lock.
                synchronized(NewcomerSpreeSingle::class.java) {
                    if (instance == null) {
                        instance = NewcomerSpreeSingle()
                    }
                }
            }
            return instance
        }
    }

    //是否已展示过弹窗
    var isAlreadyShowDialog = false

    /**
     * A null list gives false.
     */
    fun isDialog(): Boolean = if (!isAlreadyShowDialog) {
        !coupons.isNullOrEmpty()
    } else {
        false
    }

    //传入数据
    var coupons: List<LoginResultBean.CouponChildBean>? = null
        set(value) {
            //设置后重置展示状态
            isAlreadyShowDialog = false
            field = value
        }
}
