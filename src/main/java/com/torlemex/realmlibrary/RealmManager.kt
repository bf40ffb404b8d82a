/*
 * Caches one Realm per thread in a ThreadLocal, opens the default Realm on demand and closes it on
 * request. The companion sets the default configuration, which must run before any instance is
 * opened.
 */
package com.torlemex.realmlibrary

import io.realm.Realm
import io.realm.RealmConfiguration

class RealmManager {
    private val threadLocal = ThreadLocal<Realm>()

    //从threadLocal里获取Realm
    fun getLocalInstance(): Realm {
        val realm = threadLocal.get()
        return if (realm != null) {
            //如果存在直接返回
            realm
        } else {
            //不存在则创建
            openLocalInstance()
        }
    }

    //打开Realm
    fun openLocalInstance(): Realm {

        //获取默认的Realm
        val realmDefult = Realm.getDefaultInstance()
        //存入线程安全容器内
        if (threadLocal.get() == null) {
            // An instance already cached is kept, but the newly obtained one is still returned.
            threadLocal.set(realmDefult)
        }
        return realmDefult
    }

    //关闭线程内得到Realm
    fun closeLocalInstance() {
        val realm = threadLocal.get()
        if (realm != null && !realm.isClosed) {
            realm.close()
            // Cleared so the next getLocalInstance opens a new Realm instead of returning a closed
            // one.
            threadLocal.set(null)
        }
    }

    companion object {
        private const val REALM_VERSION = 2L
        private const val REALM_NAME = "RealmDB"

        /**
         * Call before opening any instance: the file is named pageName plus "RealmDB" (e.g. "shop"
         * gives "shopRealmDB"), with schema version 2 and CmRealmMigration.
         */
        fun checkDefaultConfiguration(pageName: String) {
            Realm.setDefaultConfiguration(getDefaultConfiguration(pageName))
        }

        private fun getDefaultConfiguration(pageName: String): RealmConfiguration {
            return RealmConfiguration.Builder().schemaVersion(REALM_VERSION).name(pageName + REALM_NAME)
                    .migration(CmRealmMigration()).build()
        }
    }
}
