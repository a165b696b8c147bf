// Stand-in for EasyHttp's HttpParams: the request parameters, in order.
package com.hjq.http.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
