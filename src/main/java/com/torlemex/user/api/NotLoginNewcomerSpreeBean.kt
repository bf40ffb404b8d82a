package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 未登录新人礼包实体类
 * */
@Parcelize
data class NotLoginNewcomerSpreeBean(
    val catalogFirstName: String?,//项目分类1
    val catalogSecondName: String?,//项目分类2
    val couponFee: Int?,//优惠金额
    val couponId: Int,//优惠券id
    val couponType: Int,//优惠券类型
    val createTime: Int,//创建时间
    val detail: String?,//详情
    val endTime: Long?,//结束时间戳
    val expireNum: Int,//过期
    val id: Int,//id
    val limitFee: Int?,//满减金额
    val name: String?,//名称
    val projectList: List<Project>?,//项目列表
    val rate: Float?,//折扣
    val sendNum: Int,//总发放量
    val serialNum: Int,//发卡编号
    val startTime: Long?,//开始时间戳
    val state: String?,//状态
    val unusedNum: Int,//未使用
    val usedNum: Int,//已使用
    val validDays: Int,//有效天数
    val validType: Int//有效期类型
) : Parcelable {
    @Parcelize
    data class Project(
        val couponId: Int,//优惠卷id
        val projectId: Int,//项目id
        val projectName: String?,//项目名称
        val techId: Int,//技师id
        val techNickName: String?//技师昵称
    ) : Parcelable
}
