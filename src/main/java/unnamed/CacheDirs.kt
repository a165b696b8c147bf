/*
 * Gives the app's cache directory and saves screenshots as JPEG files, leaving the write to
 * BitmapUtils.
 */
package unnamed

import android.graphics.Bitmap
import com.jalretec.translate.app.AppApplication
import java.io.File

/**
 * 缓存目录与截图的保存。
 */
object CacheDirs {

    fun getCacheDir(): File = AppApplication.context.cacheDir

    /** 以 JPEG 保存到 dir/fileName（覆盖旧文件），失败返回 null；不回收 bitmap */
    fun saveBitmap(bitmap: Bitmap, dir: File, fileName: String): File? {
        // Creates any missing folders first; an existing folder is left as it is.
        dir.mkdirs()
        val file = File(dir, fileName)
        return if (BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, false)) file else null
    }
}
