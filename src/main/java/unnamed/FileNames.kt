/*
 * Derives a file name from a link. With no dot, the last segment is kept whole, and a link ending
 * in / gives an empty string.
 */
package unnamed

object FileNames {

    /** 链接最后一段去掉查询串和扩展名，如 …/app-2.1.0.apk?t=1 为 app-2.1.0 */
    @JvmStatic
    fun fromUrl(url: String): String = url.substringBefore('?').substringAfterLast('/').substringBeforeLast('.')
}
