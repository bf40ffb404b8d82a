/*
 * Qualification certificate record; @Parcelize generates its Parcelable code, letting it cross
 * Intents and Bundles.
 */
package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QualificationCertificateBean(
    val id: Int,
    val name: String?,      //资格证名称
    var photoPath: String?,//图片路径
    val techId: Int         //技师主键id
) : Parcelable
