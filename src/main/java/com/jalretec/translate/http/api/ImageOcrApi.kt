package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.body.TextRequestBody
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestClient
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

/**
 * 图片OCR
 * @property from String
 * @property to String
 * @property imageFile MultipartBody.Part
 * @property isAuto RequestBody
 */
class ImageOcrApi : IRequestApi, IRequestClient {

    /**
     * 是否自动识别语言
     */
    @HttpRename("is_auto")
    private var isAuto: RequestBody? = null

    /**
     * 源语言
     */
    @HttpRename("from_lan")
    private var from: RequestBody? = null

    /**
     * 目标语言
     */
    @HttpRename("to_lan")
    private var to: RequestBody? = null

    /**
     * 图片文件
     */
    @HttpRename("image_file")
    private var imageFile: MultipartBody.Part? = null

    /**
     * 包名
     */
    @HttpRename("package")
    private var packageName: RequestBody? = null

    /**
     * 设置是否自动识别语言
     * @param isAuto Int
     * @return ImageOcrApi
     */
    fun setIsAuto(isAuto: Int): ImageOcrApi {
        // The flag is sent as its decimal text, so 1 becomes "1".
        this.isAuto = TextRequestBody(isAuto.toString())
        return this
    }

    /**
     * 设置图片文件
     * @param image File
     * @return ImageOcrApi
     */
    fun setImageFile(image: File): ImageOcrApi {
        // Fields of type RequestBody or Part make this a multipart upload; this part is named
        // image_file.
        imageFile = MultipartBody.Part.createFormData(
            "image_file", image.name,
            RequestBody.create("image/*".toMediaTypeOrNull(), image)
        )
        return this
    }

    /**
     * 设置表格来自
     * @param from String
     * @return ImageOcrApi
     */
    fun setFrom(from: String): ImageOcrApi {
        // Wrapped as a text part so it travels beside the image in the multipart body.
        this.from = TextRequestBody(from)
        return this
    }

    /**
     * 包名
     * @param packageName String?
     * @return ImageOcrApi
     */
    fun setPackageName(packageName: String?): ImageOcrApi {
        // A null name leaves the current value unchanged, so it never clears a name set earlier.
        packageName?.let {
            this.packageName = TextRequestBody(packageName)
        }
        return this
    }

    /**
     * 设置表格目标语言
     * @param to String
     * @return ImageOcrApi
     */
    fun setTo(to: String): ImageOcrApi {
        this.to = TextRequestBody(to)
        return this
    }

    override fun getApi(): String {
        return  "api/users/ocr"
    }

    /**
     * Builds a new client on each call. callTimeout caps the whole call, upload included, at 20
     * seconds.
     */
    override fun getOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .connectTimeout(20, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .build()

}
