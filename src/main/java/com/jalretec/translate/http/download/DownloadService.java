/*
 * Downloads a file from a URL into the upgrade folder of the app's external files directory, names
 * it from the URL with an .apk suffix, and reports progress to a DownloadListener. Clients bind to
 * the service, reach it through DownloadBinder.getService, then call setUrl and then
 * startDownload. startDownload returns an already finished file at once; otherwise a DownloadTask
 * runs the OkHttp call on a new thread, and writeApk streams the body into a temp file that is
 * renamed when the body has been fully read. The url, fileName and listener fields are shared by
 * all three steps, so setUrl must come before startDownload.
 */
package com.jalretec.translate.http.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalretec.translate.app.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.DownloadListener;
import unnamed.FileNames;
import unnamed.Logger;
import androidx.annotation.Nullable;

public class DownloadService extends Service {

    /**
     * There is one binder per service instance, and onBind hands out that same object, so every
     * bound client reaches the same service and shares its url and listener.
     */
    private DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }

    }

    private String url;
    private String fileName;
    private DownloadListener listener;

    /**
     * Also derives fileName, which both the cached-file check and writeApk use to build the .apk
     * and .apk.temp names.
     */
    public void setUrl(String url) {
        this.url = url;
        fileName = FileNames.fromUrl(url);
    }

    /**
     * onStart and a cached onSuccess run on the calling thread; progress, success and failure from
     * a real download arrive on the worker thread.
     */
    public void startDownload(DownloadListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onStart();
        }
        // A finished file left under the same name skips the network entirely.
        File apkFile = getApkFile();
        if (apkFile != null) {
            if (this.listener != null) {
                this.listener.onSuccess(apkFile);
            }
        } else {
            // Builds a new client and a single GET for each call; the blocking execute happens
            // inside DownloadTask, not here.
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            new Thread(new DownloadTask(call, this.listener)).start();
        }
    }

    /**
     * Returns null when no finished file exists; the .apk.temp file is not checked here, so a
     * half-written download does not count as done.
     */
    private File getApkFile() {
        File file = new File(AppApplication.Companion.getContext().getExternalFilesDir(null), "upgrade");
        file = new File(file, fileName + ".apk");
        if (file.exists()) {
            return file;
        }
        return null;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadTask implements Runnable {

        private Call call;
        private DownloadListener listener;

        public DownloadTask(Call call, DownloadListener listener) {
            this.call = call;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                Response response = call.execute();
                // A response that is not successful is closed and turned into an IOException, so
                // it takes the same onFail path as a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                writeApk(response.body());
            } catch (IOException e) {
                Logger.log("download error", e);
                // Reports through the service's listener field, which startDownload set to the
                // same object passed into this task.
                if (DownloadService.this.listener != null) {
                    DownloadService.this.listener.onFail(e.getMessage());
                }
            }
        }

    }

    private boolean writeApk(ResponseBody body) {
        InputStream is = null;
        OutputStream os = null;
        try {
            File file = new File(AppApplication.Companion.getContext().getExternalFilesDir(null), "upgrade");
            if (!file.exists()) {
                file.mkdirs();
            }
            File cacheFile = new File(file, fileName + ".apk.temp");
            // Any temp file left from an earlier attempt is deleted before writing starts.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // Percent example: with a contentLength of 2048 and 1024-byte reads, the first read
            // gives 1024*100/2048 = 50 and the second gives 100; sum is a long, so sum*100 is
            // computed in long arithmetic.
            byte[] bytes = new byte[1024];
            long total = body.contentLength();
            int len = 0;
            long sum = 0;
            is = body.byteStream();

            os = new FileOutputStream(cacheFile);

            int percent = 0;
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
                sum += len;
                percent = (int) (sum * 100 / total);
                Logger.log("download percent:" + percent);
                // With no known length (-1) there is no percentage to report
                if (this.listener != null && total > 0) {
                    this.listener.onProgress(percent);
                }
            }

            os.flush();

            // The temp file only becomes the final APK once the whole body was read
            File apkFile = new File(file, fileName + ".apk");
            cacheFile.renameTo(apkFile);
            Logger.log("download onSuccess");
            if (this.listener != null) {
                this.listener.onSuccess(apkFile);
            }

            return true;
        } catch (Exception e) {
            // Any exception from reading or writing is reported once through onFail, after which
            // the method falls through to return false.
            Logger.log("download error", e);
            if (this.listener != null) {
                this.listener.onFail(e.getMessage());
            }
        } finally {
            // Both streams are closed whether writing succeeded or not; a close failure is only
            // printed and never reaches the listener.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

}
