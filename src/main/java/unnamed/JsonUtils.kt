package unnamed

object JsonUtils {

    fun toJson(value: Any?): String = GsonHelper.gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T = GsonHelper.gson.fromJson(json, type)
}
