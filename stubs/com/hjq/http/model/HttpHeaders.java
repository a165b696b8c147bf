// Stand-in for EasyHttp's HttpHeaders: the request headers, in order.
package com.hjq.http.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
