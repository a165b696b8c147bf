/*
 * Copies streams into files and reads and writes text, with UTF-8 for text.
 */
package unnamed

import java.io.File
import java.io.InputStream

object FileUtils {

    /** 把输入流全部写入 file（覆盖），并关闭输入流 */
    fun copyStream(file: File, input: InputStream?) {
        // A null stream does nothing and leaves the file untouched.
        input?.use { source -> file.outputStream().use { source.copyTo(it) } }
    }

    fun writeString(file: File, text: String) = file.writeText(text)

    fun readString(file: File): String = file.readText()
}
