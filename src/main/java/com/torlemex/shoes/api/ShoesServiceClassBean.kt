/*
 * Pairs an id, a name and two image strings with an optional mutable list of nested records; both
 * classes compare by value.
 */
package com.torlemex.shoes.api

data class ShoesServiceClassBean(val catalogSecondId: Int, val catalogSecondName: String?,
                                 val photo: String?, val icon: String?,
                                 val projectResponseList: MutableList<ShoesServiceClassBean.ProjectResponse>?) {
    /**
     * Mirrors the search result fields, but goodRate is a nullable Float here.
     */
    data class ProjectResponse(val description: String?, val factoryId: Int,
                               val goodRate: Float?, val name: String?,
                               val photoPath: String?, val price: Int,
                               val sales: Int, val washProjectId: Int)
}
