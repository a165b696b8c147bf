/*
 * Minimal request object with a path getter and an empty nested Bean type.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class CopyApi : IRequestApi {
    override fun getApi(): String {
        return ""
    }

    class Bean {
    }
}
