/*
 * Uploads a new avatar image to api/users/update as a multipart part named avatar_file.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UpdateImageApi : IRequestApi {



    override fun getApi(): String {
        return "api/users/update"
    }

    @HttpRename("avatar_file")
    private var avatarFile:  MultipartBody.Part? = null

    fun setAvatarFile(avatarFile:  File?): UpdateImageApi {
        this.avatarFile = MultipartBody.Part.createFormData("avatar_file",avatarFile?.name,
            RequestBody.create("image/*".toMediaTypeOrNull(), avatarFile!!))
        return this
    }
}
