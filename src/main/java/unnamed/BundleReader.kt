/*
 * Gives implementers typed reads from whatever Bundle getBundle returns, falling back to a default
 * when it is null. Primitive getters without a default delegate to their two-argument form with 0,
 * false, 0L, 0f or 0.0. String, Parcelable, Serializable and list getters return null instead.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * 从可能为空的 Bundle 中读取值，Bundle 为空时返回默认值。
 */
interface BundleReader {
  /**
   * The only abstract member; every getter calls it again, so each read sees the Bundle returned
   * at that moment.
   */
  fun getBundle(): Bundle?

  fun getString(name: String): String? = getBundle()?.getString(name)

  fun getInt(name: String): Int = getInt(name, 0)

  fun getInt(name: String, defaultValue: Int): Int =
    getBundle()?.getInt(name, defaultValue) ?: defaultValue

  fun getBoolean(name: String): Boolean = getBoolean(name, false)

  fun getBoolean(name: String, defaultValue: Boolean): Boolean =
    getBundle()?.getBoolean(name, defaultValue) ?: defaultValue

  fun getLong(name: String): Long = getLong(name, 0L)

  fun getLong(name: String, defaultValue: Long): Long =
    getBundle()?.getLong(name, defaultValue) ?: defaultValue

  fun getFloat(name: String): Float = getFloat(name, 0f)

  fun getFloat(name: String, defaultValue: Float): Float =
    getBundle()?.getFloat(name, defaultValue) ?: defaultValue

  fun getDouble(name: String): Double = getDouble(name, 0.0)

  fun getDouble(name: String, defaultValue: Double): Double =
    getBundle()?.getDouble(name, defaultValue) ?: defaultValue

  fun <T : Parcelable> getParcelable(name: String): T? =
    getBundle()?.getParcelable(name)

  /**
   * T is erased at runtime, so a stored value of another Serializable type is not rejected here
   * but fails only where the caller uses it as T.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : Serializable> getSerializable(name: String): T? =
    getBundle()?.getSerializable(name) as T?

  fun getIntegerArrayList(name: String): ArrayList<Int>? =
    getBundle()?.getIntegerArrayList(name)

  fun getStringArrayList(name: String): ArrayList<String>? =
    getBundle()?.getStringArrayList(name)
}
