// Stand-in for EasyHttp's RequestBodyType: form or JSON body (Gson).
package com.hjq.http.model;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestBodyStrategy;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public enum RequestBodyType implements IRequestBodyStrategy {
    FORM {
        @Override
        public RequestBody createRequestBody(HttpParams params) {
            FormBody.Builder builder = new FormBody.Builder();
            params.forEach((key, value) -> builder.add(key, String.valueOf(value)));
            return builder.build();
        }
    },
    JSON {
        @Override
        public RequestBody createRequestBody(HttpParams params) {
            return RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8"));
        }
    }
}
