// Stand-in for Tencent Bugly's CrashReport (an outside crash-reporting service: the real SDK reads
// /proc/<pid> at start and uploads to its own servers): reports go to the log only.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    /**
     * The debug flag is ignored here; Bugly uses it to turn on verbose logging.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "crash reports for " + appId + " stay on this device");
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
