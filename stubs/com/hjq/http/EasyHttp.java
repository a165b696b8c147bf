// Stand-in for EasyHttp's entry point: a request bound to a lifecycle owner.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.HttpRequest;

public final class EasyHttp {
    private EasyHttp() {
    }

    /**
     * Only get, post and download exist here; the library also offers put, delete and more.
     */
    public static HttpRequest.Plain get(LifecycleOwner owner) {
        return new HttpRequest.Plain(owner, HttpMethod.GET);
    }

    public static HttpRequest.Plain post(LifecycleOwner owner) {
        return new HttpRequest.Plain(owner, HttpMethod.POST);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
