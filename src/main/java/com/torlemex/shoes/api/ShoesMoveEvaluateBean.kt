/*
 * Data class of eleven values; equality and copy span them all, and only createTime, hasPic, id
 * and score are non-null.
 */
package com.torlemex.shoes.api

data class ShoesMoveEvaluateBean(val comment: String?, val createTime: Long,
                                 val hasPic: Int, val id: Int,
                                 val imgResponseList: MutableList<ShoesMoveEvaluateBean.ImgResponse>?,
                                 val memberName: String?, val orderNo: String?,
                                 val phone: String?, val photoPath: String?,
                                 val projectName: String?, val score: Float) {
    /**
     * Nested path-and-id pair, and the outer list holding these may itself be null.
     */
    data class ImgResponse(val filePath: String?, val imgId: Int)
}
