/*
 * Writes a bitmap to a file in one compress call and catches any failure, so callers get only true
 * or false.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /** 按 format 写入 file，recycle 为 true 时写完回收 bitmap；成功返回 true */
    fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, recycle: Boolean): Boolean {
        val saved = try {
            // Quality 90 matters for lossy formats such as JPEG; a false from compress or any
            // exception gives false.
            FileOutputStream(file).use { bitmap.compress(format, 90, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // The bitmap is recycled even when the write failed.
        if (recycle) bitmap.recycle()
        return saved
    }
}
