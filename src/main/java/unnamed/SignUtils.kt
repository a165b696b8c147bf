package unnamed

import java.security.MessageDigest

object SignUtils {

    /** 有道 v3 签名：SHA-256 的十六进制小写 */
    fun sign(content: String): String =
        MessageDigest.getInstance("SHA-256").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
}
