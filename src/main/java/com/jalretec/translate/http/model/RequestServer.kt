/*
 * Supplies the request library's host, read from AppVersionInfo's server on each call.
 */
package com.jalretec.translate.http.model

import com.hjq.http.config.IRequestServer
import unnamed.AppVersionInfo

class RequestServer : IRequestServer {
    override fun getHost(): String {
        return AppVersionInfo.server.host()
    }

}
