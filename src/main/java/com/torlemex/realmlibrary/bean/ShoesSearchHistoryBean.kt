/*
 * Realm model for a shoes search-history keyword, with an integer field marked as its primary key.
 */
package com.torlemex.realmlibrary.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ShoesSearchHistoryBean : RealmObject() {
    @PrimaryKey
    var keyHashCode = 0

    var keyword: String = ""

    init {
        keyHashCode = keyword.hashCode()
    }
}
