/*
 * Realm model for a stored search-history keyword, with an integer field marked as its primary
 * key.
 */
package com.torlemex.realmlibrary.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * @Description: 搜索历史纪录
 */
open class SearchHistoryBean : RealmObject() {

    @PrimaryKey
    var keyHashCode = 0

    var keyword: String = ""

    init {
        keyHashCode = keyword.hashCode()
    }
}
