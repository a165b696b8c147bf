/*
 * Parameterless request object that only names the home configuration path.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class HomeConfigApi : IRequestApi {

    override fun getApi(): String {
        return "api/home/config"
    }
}
