/*
 * Sorts HomeCategoryBean items by isAllow from highest to lowest; a null item or a null isAllow
 * counts as 0, and equal values compare as 0.
 */
package com.torlemex.user.comparator

import com.torlemex.user.api.HomeCategoryBean

/**
 * 描述：按 isAllow 降序排列
 */
class DropInComparator : Comparator<HomeCategoryBean> {
    override fun compare(o1: HomeCategoryBean?, o2: HomeCategoryBean?): Int {
        val size1 = o1?.isAllow ?: 0
        val size2 = o2?.isAllow  ?: 0
        return when {
            size1 > size2 -> -1
            size2 > size1 -> 1
            else -> 0
        }
    }
}
