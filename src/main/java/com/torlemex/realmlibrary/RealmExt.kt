/*
 * Extensions that write a Realm model or RealmList inside executeTransactionAsync. Each one calls
 * onSuccess after the transaction commits. Errors are logged under the tag "RealmExt", using the
 * localized message or else toString. The saveCover variants delete every stored row of the given
 * class before inserting.
 */
package com.torlemex.realmlibrary

import com.blankj.utilcode.util.LogUtils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel

/**
 * <T : RealmModel> RealmObject insert
 */
fun <T : RealmModel> T.insert(realm: Realm, onSuccess: () -> Unit) {
    // The lambda's realm is the transaction's own instance and shadows the parameter, so the write
    // goes through it.
    realm.executeTransactionAsync(
        { realm -> realm.insert(this) },
        { onSuccess() }
    ) { error: Throwable ->
        LogUtils.eTag("RealmExt", error.localizedMessage ?: error.toString())
    }
}

/**
 * <E : RealmModel> List insert
 */
fun <E : RealmModel> RealmList<E>.insert(
    realm: Realm,
    onSuccess: () -> Unit
) {
    realm.executeTransactionAsync(
        { realm -> realm.insert(this) },
        { onSuccess() }) { error ->
        LogUtils.eTag("RealmExt", error.localizedMessage ?: error.toString())
    }
}

/**
 * Unlike insert, an object whose primary key already exists is updated instead of added.
 */
fun <T : RealmModel> T.copyToRealmOrUpdate(realm: Realm, onSuccess: () -> Unit) {
    realm.executeTransactionAsync(
        { realm -> realm.copyToRealmOrUpdate(this) },
        { onSuccess() }) { error ->
        LogUtils.eTag("RealmExt", error.localizedMessage ?: error.toString())
    }
}

/**
 * <E : RealmModel> RealmObject save and 需要删除数据的类型 [zClass]
 */
fun <E : RealmModel> E.saveCover(realm: Realm, zClass: Class<E>, onSuccess: () -> Unit) {
    realm.executeTransactionAsync(
        { realm ->
            LogUtils.eTag(
                "RealmExt",
                "saveCover: RealmModel isDelete is ${realm.where(zClass).findAll().deleteAllFromRealm()}"
            )
            // Delete and insert share one transaction, so an error in either keeps the old rows;
            // the log above shows the Boolean that deleteAllFromRealm returned.
            realm.insert(this)
        },
        { onSuccess() }
    ) { error ->
        LogUtils.eTag("RealmExt", error.localizedMessage ?: error.toString())
    }
}

/**
 * <E : RealmModel> List save and 需要删除数据的类型 [zClass]
 */
fun <E : RealmModel> RealmList<E>.saveCover(realm: Realm, zClass: Class<E>, onSuccess: () -> Unit) {
    realm.executeTransactionAsync(
        { realm ->
            LogUtils.eTag(
                "RealmExt",
                "saveCover: RealmList isDelete is ${realm.where(zClass).findAll().deleteAllFromRealm()} [${zClass}]"
            )
            realm.insert(this)
        },
        { onSuccess() }) { error ->
        LogUtils.eTag("RealmExt", error.localizedMessage ?: error.toString())
    }
}
