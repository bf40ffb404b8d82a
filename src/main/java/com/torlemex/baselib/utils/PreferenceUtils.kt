/*
 * A Kotlin property delegate that reads and writes one key in a single private SharedPreferences
 * file, so a var declared by it is persisted. The type of the default picks the storage: Long,
 * String, Int, Boolean and Float use the matching typed getters and putters, and any other value
 * is Java-serialized into a URL-encoded string. The file is opened lazily from the application
 * context of ActivityManage's current activity, so the first access needs that activity to be set.
 * Writes use apply, which updates memory at once and writes to disk asynchronously.
 */
package com.torlemex.baselib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.torlemex.baselib.manage.ActivityManage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 数据存储
 */
class PreferenceUtils<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {


    /**
     * The property's own name is ignored; the key is always the name passed to the constructor.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getValue(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putValue(name, value)
    }

    private val prefs: SharedPreferences by lazy {
        ActivityManage.getInstance().curActivity.applicationContext.getSharedPreferences(
            "TorleMexSpFileName",
            Context.MODE_PRIVATE
        )
    }

    @SuppressLint("CommitPrefEdits")
    private fun <V> putValue(name: String, value: V) = with(prefs.edit()) {
        // Each branch returns the Editor from its put call, which apply then commits; a null value
        // falls into the else branch and is serialized.
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, serialize(value))
        }.apply()
    }


    fun <V> getValue(name: String, default: V): V = with(prefs) {
        // If the stored value has a different type than the default, the typed getter throws
        // ClassCastException; for a missing key, the else branch serializes the default and
        // decodes it again, so callers get a deserialized copy.
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: ""
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> deSerialization(getString(name, serialize(default)) ?: "")
        }
        // The cast is unchecked, so a mismatch surfaces only where the caller uses the result.
        res as V
    }


    fun clearPreference() {
        prefs.edit().clear().apply()
    }


    fun clearPreference(key: String) {
        prefs.edit().remove(key).apply()
    }


    @Throws(IOException::class)
    private fun serialize(obj: Any?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps each byte to one char and back, so the binary stream survives as a
        // String; URL encoding then turns control and non-ASCII chars into percent escapes.
        val serStr = byteArrayOutputStream.toString("ISO-8859-1")
        val serStr0: String = URLEncoder.encode(serStr, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return serStr0
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun deSerialization(str: String): Any? {
        // This reverses serialize; an empty or corrupt string makes ObjectInputStream throw.
        val redStr = URLDecoder.decode(str, "UTF-8")
        val byteArrayInputStream = ByteArrayInputStream(
            redStr.toByteArray(
                charset(
                    "ISO-8859-1"
                )
            )
        )
        val objectInputStream = ObjectInputStream(
            byteArrayInputStream
        )
        val obj = objectInputStream.readObject()
        objectInputStream.close()
        byteArrayInputStream.close()
        return obj
    }


    /**
     * As an operator, this enables the form key in prefs.
     */
    operator fun contains(key: String): Boolean {
        return prefs.contains(key)
    }


    fun getAll(): Map<String, *> {
        return prefs.all
    }

}
