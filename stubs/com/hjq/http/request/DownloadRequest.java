// Stand-in for EasyHttp's DownloadRequest: writes the response body to a file, reporting progress in percent.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest extends HttpRequest<DownloadRequest> {
    private File file;
    private OnDownloadListener listener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner, HttpMethod.GET);
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        enqueue();
    }

    @Override
    protected void onStart(Call call) {
    }

    @Override
    protected Object read(Response response) throws Exception {
        try (Response r = response) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
            ResponseBody body = r.body();
            long total = body.contentLength();
            long done = 0;
            int last = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        post(() -> listener.onDownloadProgressChange(file, progress));
                    }
                }
            }
        }
        return file;
    }

    @Override
    protected void deliver(Object result, Throwable error) {
        if (error == null) listener.onDownloadSuccess(file);
        else listener.onDownloadFail(file, error);
    }
}
