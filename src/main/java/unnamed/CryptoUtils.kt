/*
 * Turns Base64 DES ciphertext back into bytes, or into UTF-8 text through decrypt.
 */
package unnamed

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 服务器响应与下发配置的 DES 解密：密文为 Base64 文本，DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节。
 */
object CryptoUtils {

    fun desDecrypt(data: ByteArray, key: String): ByteArray {
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        // A key longer than 8 bytes is cut and a shorter one is padded with zero bytes; the key
        // text is encoded as UTF-8.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray().copyOf(8), "DES"))
        // Bad Base64 or bad padding throws, and the exception reaches the caller.
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
    }

    fun decrypt(data: String, key: String): String = String(desDecrypt(data.toByteArray(), key), Charsets.UTF_8)
}
