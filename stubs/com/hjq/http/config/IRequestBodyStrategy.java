// Stand-in for EasyHttp's IRequestBodyStrategy: turns the parameters into a request body.
package com.hjq.http.config;

import com.hjq.http.model.HttpParams;
import okhttp3.RequestBody;

public interface IRequestBodyStrategy {
    RequestBody createRequestBody(HttpParams params);
}
