package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

/**
 * 上传识别前压缩图片：缩小到 maxWidth x maxHeight 以内（保持比例），以 JPEG 写到 dstPath。
 */
object ImageCompressor {

    fun compress(srcPath: String, dstPath: String, maxWidth: Int, maxHeight: Int) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(srcPath, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2
        }
        var bitmap = BitmapFactory.decodeFile(srcPath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode $srcPath")
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale < 1f) {
            val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            bitmap.recycle()
            bitmap = scaled
        }
        if (!BitmapUtils.saveBitmap(bitmap, File(dstPath), Bitmap.CompressFormat.JPEG, true)) {
            throw IOException("cannot write $dstPath")
        }
    }
}
