// Stand-in for EasyHttp's IRequestHost: the host (base url) a request goes to.
package com.hjq.http.config;

public interface IRequestHost {
    String getHost();
}
