package unnamed

import java.util.Properties

/**
 * The app's version, flags and addresses, from endpoints.properties that ships with the app. A Java
 * system property of the same key overrides a value, read anew on each call.
 */
object AppVersionInfo {

    private val settings = Properties().apply {
        AppVersionInfo::class.java.getResourceAsStream("/endpoints.properties")?.use { load(it) }
    }

    /** An address, e.g. "trans281.url", or any other key of endpoints.properties. */
    fun setting(key: String): String = System.getProperty(key) ?: settings.getProperty(key, "")

    fun getVersionName(): String = setting("version.name")

    fun getVersionCode(): Int = setting("version.code").toInt()

    fun isDebug(): Boolean = setting("debug").toBoolean()

    fun isLogEnable(): Boolean = setting("log.enable").toBoolean()

    fun getBuglyId(): String = setting("bugly.id")

    /** The app's own server: its base url, ending in "/". */
    val server = Server("server.url")

    class Server(private val key: String) {
        fun host(): String = setting(key)
    }
}
