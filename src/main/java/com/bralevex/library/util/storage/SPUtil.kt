/*
 * Keeps the app's settings in one private SharedPreferences file, with objects stored as Gson JSON
 * strings under their key. Each call fetches the preferences again through the application
 * context. Writes use apply(), so they return before the data reaches disk.
 */
package com.bralevex.library.util.storage

import android.content.Context
import com.bralevex.library.baselibrary.base.BaseApplication
import com.google.gson.Gson

/**
 * The app's SharedPreferences store; objects are kept as JSON.
 */
object SPUtil {
    private const val FILE = "driver_sp"
    private val gson = Gson()

    /**
     * Calling getSharedPreferences on every use means no instance is cached here. The application
     * context must already be set before the first call.
     */
    private val sp get() = BaseApplication.appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveObject(key: String, value: Any?) {
        // A null value stores a null string, which SharedPreferences treats as removing the key.
        // getObject then returns null for it.
        sp.edit().putString(key, if (value == null) null else gson.toJson(value)).apply()
    }

    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key gives null. JSON that fails to parse into clazz is caught and also gives
        // null.
        val json = sp.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, default: String?): String? = sp.getString(key, default)

    @JvmStatic
    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, default: Long): Long = sp.getLong(key, default)

    @JvmStatic
    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    /**
     * A missing key reads as 0.
     */
    @JvmStatic
    fun getLong(key: String): Long = getLong(key, 0L)

    @JvmStatic
    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }
}
