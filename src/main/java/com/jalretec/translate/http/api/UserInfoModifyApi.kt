/*
 * Updates the user's nickname and notification status at api/users/update, the same path
 * UpdateImageApi uses for the avatar. Both values are held as TextRequestBody parts: the nickname
 * under its field name and the status under notify_status.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.body.TextRequestBody
import com.hjq.http.config.IRequestApi
import okhttp3.RequestBody

/**
 *desc   : 修改接口
 */
class UserInfoModifyApi : IRequestApi {


    override fun getApi(): String {
        return "api/users/update"
    }

    private var nickname: RequestBody? = null

    @HttpRename("notify_status")
    private var notifyStatus: RequestBody? = null

    fun setNickname(nickname: String): UserInfoModifyApi {
        this.nickname = TextRequestBody(nickname)
        return this
    }

    fun setNotifyStatus(notifyStatus: Int): UserInfoModifyApi {
        // The integer is sent as its decimal text, so 1 becomes "1".
        this.notifyStatus = TextRequestBody(notifyStatus.toString())
        return this
    }
}
