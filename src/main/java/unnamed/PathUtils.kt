package unnamed

import com.jalretec.translate.app.AppApplication
import java.io.File

/**
 * 应用的文件目录，取用时创建。FileProvider 以 files-path / cache-path 共享它们。
 */
object PathUtils {

    private fun dir(parent: File, name: String): File = File(parent, name).apply { mkdirs() }

    /** 应用数据（如 home_config.json） */
    fun getAppDir(): File = dir(AppApplication.context.filesDir, "app")

    /** 选取或拍摄的照片 */
    fun getPhotoDir(): File = dir(AppApplication.context.filesDir, "photo")

    /** 生成的文档 */
    fun getDocumentDir(): File = dir(AppApplication.context.filesDir, "document")

    /** 裁剪等临时图片 */
    fun getImageCacheDir(): File = dir(AppApplication.context.cacheDir, "image")
}
