package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's settings, kept in its default shared preferences under the keys the callers name. */
object PreferenceUtils {

    private fun preferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun getString(context: Context, key: String, defaultValue: String = ""): String =
        preferences(context).getString(key, defaultValue) ?: defaultValue

    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean =
        preferences(context).getBoolean(key, defaultValue)

    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int =
        preferences(context).getInt(key, defaultValue)

    /** A null value removes the key. */
    fun putString(context: Context, key: String, value: String?) =
        preferences(context).edit().putString(key, value).apply()

    fun putBoolean(context: Context, key: String, value: Boolean) =
        preferences(context).edit().putBoolean(key, value).apply()

    fun putInt(context: Context, key: String, value: Int) =
        preferences(context).edit().putInt(key, value).apply()
}
