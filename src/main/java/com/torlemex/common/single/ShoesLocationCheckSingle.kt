/*
 * Keeps one shared, lazily created holder for a picked latitude, longitude and location bean.
 * Callers get it from the create method, read or write its fields, then call onDestroy to reset
 * them and drop the holder, so the next create call builds a fresh one.
 */
package com.torlemex.common.single

import com.torlemex.common.api.LocationCheckBean

/**
 *
 * 用户选择的：
 * [selectLat]纬度
 * [selectLon]经度
 */
class ShoesLocationCheckSingle {

    // 用户选择的纬度
    var selectLat: Double = 0.0
    // 用户选择的经度
    var selectLon: Double = 0.0

    // 选择的位置信息
    var locationBean: LocationCheckBean? = null

    companion object {
        private var instance: ShoesLocationCheckSingle? = null

        // 获取实例
        fun createShoesLocationCheckSingle(): ShoesLocationCheckSingle? {
            // The outer check skips locking once the holder exists; the inner one stops two
            // threads that both passed it from building two.
            if (instance == null) {
                synchronized(ShoesLocationCheckSingle::class.java) {
                    if (instance == null) {
                        instance = ShoesLocationCheckSingle()
                    }
                }
            }
            return instance
        }

        // 清空数据并释放实例
        fun onDestroy() {
            instance?.apply {
                selectLat = 0.0
                selectLon = 0.0
                locationBean = null
            }
            instance = null
        }

        fun isShoesLocationCheckSingleNull(): Boolean {
            return instance == null
        }
    }
}
