/*
 * Holds a banner position, its name and state, and its list of banners.
 */
package com.torlemex.baselib.api

data class BannerBean(
    val bannerList: List<BannerChildBean>,
    val id: Int,
    val positionName: String,
    val positionState: Int
) {
    /**
     * Every field has a default, numbers to -1 and strings to empty text, so any can be omitted.
     */
    data class BannerChildBean(
        val bannerId: Int = -1,
        val createDay: Int = -1,
        val createMonth: Int = -1,
        val createTime: Int = -1,
        val createYear: Int = -1,
        val filePath: String? = "",
        val name: String?= "",
        val positionCode: Int = -1,
        val sortView: Int = -1,
        val state: Int = -1,
        val uri: String? = "",
        val uriType: Int = -1
    )
}
