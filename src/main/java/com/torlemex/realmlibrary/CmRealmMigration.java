package com.torlemex.realmlibrary;

import com.blankj.utilcode.util.LogUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import org.jetbrains.annotations.NotNull;

/**
 * Realm 数据库迁移
 */
public class CmRealmMigration implements RealmMigration {

    @Override
    public void migrate(@NotNull DynamicRealm realm, long oldVersion, long newVersion) {
        LogUtils.i("Realm 数据库 升级 " + oldVersion + " -> " + newVersion);

        // This is the only step. Any version pair other than 1 to 2 leaves the schema unchanged.
        createVersionOld1ToNew2(realm, oldVersion, newVersion);
    }

    /**
     * 数据库升级 版本 1 -》 2
     *
     * @param realm      Realm
     * @param oldVersion old
     * @param newVersion new
     */
    private void createVersionOld1ToNew2(@NotNull DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 1 && newVersion == 2) {

            try {
                // The class is created only when it is missing, so running this again does not add
                // it twice.
                if (schema.get("ShoesSearchHistoryBean") == null) {
                    // keyHashCode is the primary key, so each hash value can be stored only once.
                    // Both fields are non-null in the model, so neither may hold null here.
                    schema.create("ShoesSearchHistoryBean")
                            .addField("keyHashCode", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("keyword", String.class, FieldAttribute.REQUIRED);
                }
            } catch (RuntimeException e) {
                LogUtils.e("Realm 数据库 升级失败", e);
                throw e;
            }
        }
    }
}
