/*
 * Carries one app update record, with nullable text fields and required numeric ones, and can be
 * passed between Android components as a Parcelable.
 */
package com.torlemex.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetectionAppVersionBean(
    /**
     * 适配车型
     */
    val budlid: String?,
    /**
     * 更新描述
     */
    val content: String?,
    /**
     * 安装包路径
     */
    val url: String?,
    /**
     * 更新版本号
     */
    val version: String?,

    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 升级版本id
     */
    val id: Int,
    /**
     * 发送端口
     */
    val sendPort: Int,
    /**
     * 操作系统类型
     */
    val sendType: Int,
    /**
     * 状态
     */
    val state: Int,
    /**
     * 升级级别
     */
    val updateLevel: Int
) : Parcelable
