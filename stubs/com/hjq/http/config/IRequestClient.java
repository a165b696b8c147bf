// Stand-in for EasyHttp's IRequestClient: an api that brings its own OkHttpClient.
package com.hjq.http.config;

import okhttp3.OkHttpClient;

public interface IRequestClient {
    OkHttpClient getOkHttpClient();
}
