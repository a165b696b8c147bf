// Stand-in for EasyHttp's IRequestType: an api that picks its body type.
package com.hjq.http.config;

public interface IRequestType {
    IRequestBodyStrategy getBodyType();
}
