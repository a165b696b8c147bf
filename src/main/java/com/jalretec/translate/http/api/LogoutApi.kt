/*
 * Parameterless request object that only names the logout path.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

/**
 * 退出接口
 */
class LogoutApi : IRequestApi {

    override fun getApi(): String {
        return "api/users/logout"
    }
}
