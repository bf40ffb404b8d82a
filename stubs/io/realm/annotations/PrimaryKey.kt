// Stand-in for Realm's @PrimaryKey (see io/realm/Realm.kt): marks the field that keys a table.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
