// Stand-in for Realm's model types and configuration (see Realm.kt beside this file).
package io.realm

interface RealmModel

abstract class RealmObject : RealmModel

class RealmList<E> : ArrayList<E>()

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long, val migration: RealmMigration?) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }
        fun migration(migration: RealmMigration) = apply { this.migration = migration }
        fun build() = RealmConfiguration(name, schemaVersion, migration)
    }
}

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

enum class FieldAttribute { INDEXED, PRIMARY_KEY, REQUIRED }

class DynamicRealm(val schema: RealmSchema)

class RealmSchema {
    private val classes = HashMap<String, RealmObjectSchema>()

    fun get(className: String): RealmObjectSchema? = classes[className]

    fun create(className: String) = RealmObjectSchema().also { classes[className] = it }
}

class RealmObjectSchema {
    val fields = LinkedHashMap<String, Class<*>>()

    /**
     * The attributes are ignored in this stub, unlike Realm, which makes the field indexed, a
     * primary key or required.
     */
    fun addField(name: String, type: Class<*>, vararg attributes: FieldAttribute) = apply { fields[name] = type }
}
