/*
 * Flat data class of eight values; the String fields accept null, the Int fields do not.
 */
package com.torlemex.shoes.api

data class ShoesSearchResultBean(val description: String?, val factoryId: Int,
                                 val goodRate: String?, val name: String?,
                                 val photoPath: String?, val price: Int,
                                 val sales: Int, val washProjectId: Int)
