/*
 * Reports a download's start, its progress, and its outcome: the saved file or an error message.
 */
package unnamed;

import java.io.File;

/**
 * DownloadService 的下载回调，可能在下载线程中调用。
 */
public interface DownloadListener {

    void onStart();

    /** 进度 0..100 */
    void onProgress(int progress);

    void onSuccess(File file);

    void onFail(String msg);
}
