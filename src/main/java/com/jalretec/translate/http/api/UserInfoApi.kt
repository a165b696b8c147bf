/*
 * Requests the user's details from api/users/detail with no parameters.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

/**
 *desc   : 获取用户信息接口
 */
class UserInfoApi : IRequestApi {

    override fun getApi(): String {
        return "api/users/detail"
    }
}
