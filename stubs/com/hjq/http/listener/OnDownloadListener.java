// Stand-in for EasyHttp's OnDownloadListener: hears a download's progress and outcome on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {
    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);
}
