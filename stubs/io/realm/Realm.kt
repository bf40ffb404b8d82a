// Stand-in for Realm (io.realm, served, but its Gradle bytecode transformer and native libraries are not
// to be had here): an in-memory object store with the members that the app calls. Objects are kept per
// configuration name for the life of the process, one table per class, keyed by the @PrimaryKey field.
package io.realm

import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import java.io.Closeable

class Realm private constructor(private val tables: MutableMap<Class<*>, LinkedHashMap<Any?, Any>>) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    var isClosed = false
        private set

    override fun close() {
        isClosed = true
    }

    fun <E : RealmModel> where(clazz: Class<E>) = RealmQuery(this, clazz)

    internal fun <E> table(clazz: Class<E>): LinkedHashMap<Any?, Any> = synchronized(tables) {
        tables.getOrPut(clazz) { LinkedHashMap() }
    }

    private fun keyOf(obj: Any): Any? {
        var type: Class<*>? = obj.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.let {
                it.isAccessible = true
                return it.get(obj)
            }
            type = type.superclass
        }
        return Any()
    }

    fun insert(obj: RealmModel) {
        val table = table(obj.javaClass)
        val key = keyOf(obj)
        require(!table.containsKey(key)) { "Primary key value already exists: $key" }
        table[key] = obj
    }

    fun insert(objects: Collection<RealmModel>) = objects.forEach { insert(it) }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        table(obj.javaClass)[keyOf(obj)] = obj
        return obj
    }

    fun <E : RealmModel> copyFromRealm(obj: E): E = obj

    /**
     * Runs the transaction at once; the callbacks come back on the caller's looper, as Realm's do.
     */
    fun executeTransactionAsync(
        transaction: Transaction,
        onSuccess: Transaction.OnSuccess? = null,
        onError: Transaction.OnError? = null
    ) {
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        try {
            transaction.execute(this)
            handler.post { onSuccess?.onSuccess() }
        } catch (error: RuntimeException) {
            handler.post { onError?.onError(error) }
        }
    }

    companion object {
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, MutableMap<Class<*>, LinkedHashMap<Any?, Any>>>()

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) { "Call Realm.setDefaultConfiguration() first" }
            return Realm(synchronized(stores) { stores.getOrPut(configuration.name) { HashMap() } })
        }
    }
}

class RealmQuery<E : RealmModel>(private val realm: Realm, private val clazz: Class<E>) {
    @Suppress("UNCHECKED_CAST")
    fun findAll() = RealmResults<E>(realm.table(clazz), realm.table(clazz).values.toList() as List<E>)
}

class RealmResults<E>(private val table: LinkedHashMap<Any?, Any>, items: List<E>) : ArrayList<E>(items) {
    /** Queries here run synchronously, so results are always loaded. */
    val isLoaded: Boolean get() = true

    fun deleteAllFromRealm(): Boolean {
        val deleted = toSet<Any?>()
        table.values.removeAll { it in deleted }
        return isNotEmpty()
    }
}
