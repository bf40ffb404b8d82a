/*
 * Serializable record with id, name, icon path, nullable qualification names and a mutable
 * selection flag.
 */
package com.torlemex.baselib.api

import java.io.Serializable

data class ClassListBean(
    val classId: Int,
    val name: String,
    val qualificationNames: String?,
    val iconPath: String,
    var isSelect: Boolean = false
) : Serializable
