/*
 * Parameterless request object whose only job is to supply its relative path.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class CertApi : IRequestApi {
    override fun getApi(): String {
        return "home/msa_cert"
    }
}
