/*
 * Wraps each type's usual adapter in one that catches type mismatches while reading; writing goes
 * straight to the usual adapter.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 应用共用的 Gson。后台返回的值与字段类型不符时，该值按 null 跳过（其余字段照常解析），
 * 并交给解析异常回调：(字段类型, JSON 路径, 后台返回的类型)。
 */
object GsonHelper {

    /**
     * With no callback set, mismatches are skipped silently.
     */
    private var parseErrorCallback: ((TypeToken<*>, String?, JsonToken) -> Unit)? = null

    fun setParseErrorCallback(callback: (TypeToken<*>, String?, JsonToken) -> Unit) {
        parseErrorCallback = callback
    }

    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(object : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
            // The delegate is the adapter Gson would use without this factory, which keeps the
            // wrapper from wrapping itself.
            val delegate = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    // Peeked before reading, so the callback reports what the server actually
                    // sent.
                    val token = reader.peek()
                    return try {
                        delegate.read(reader)
                    } catch (e: RuntimeException) {
                        // Only these three exception types are handled; any other propagates.
                        if (e !is JsonParseException && e !is IllegalStateException && e !is NumberFormatException) throw e
                        // For a String field that receives an object, the String adapter throws
                        // IllegalStateException, the callback gets (String, the path,
                        // BEGIN_OBJECT), and the field becomes null.
                        parseErrorCallback?.invoke(type, reader.path, token)
                        reader.skipValue()
                        null
                    }
                }
            }
        }
    }).create()
}
