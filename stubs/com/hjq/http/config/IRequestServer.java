// Stand-in for EasyHttp's IRequestServer: the app server set in EasyConfig.
package com.hjq.http.config;

public interface IRequestServer extends IRequestHost {
}
