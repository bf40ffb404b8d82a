/*
 * Models a three-level tree of coded, named regions; the top two levels hold nullable child lists.
 */
package com.torlemex.baselib.api

data class CityListBean(
    val children: List<Children>?,
    val code: Int,
    val name: String
) {

    data class Children(
        val children: List<ChildrenX>?,
        val code: Int,
        val name: String
    )


    data class ChildrenX(
        val code: Int,
        val name: String
    )

}
