/*
 * Typed get and put helpers over one SharedPreferences; reads fall back to a default for a missing
 * key, and each write opens its own editor and calls apply(), so it takes effect in memory at once
 * and reaches disk later.
 */
package app.prefs

import android.content.SharedPreferences

/** The app's key-value settings over the default SharedPreferences. */
class LocalPreference(private val sharedPreferences: SharedPreferences) {

    @JvmOverloads
    fun getString(key: String, default: String? = null): String? = sharedPreferences.getString(key, default)

    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false): Boolean = sharedPreferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    /**
     * A key that was never written reads as disabled, because the default is false.
     */
    fun isEnabled(key: String): Boolean = getBoolean(key)

    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int = sharedPreferences.getInt(key, default)

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()
}
