/*
 * Static helpers for screen size, clipboard, version code, login launch, APK install, night mode,
 * network state, install channel, app-store links and showing the soft keyboard. Some helpers take
 * a Context from the caller, while others get the application context through AppApplication, so
 * they can run without an Activity. The keyboard helpers share one path: the immediate and delayed
 * variants both end in showSoftInput, which focuses the view before asking the input method to
 * show.
 */
package unnamed;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.jalretec.translate.app.AppApplication;
import com.jalretec.translate.http.model.UpgradeBean;
import com.jalretec.translate.ui.activity.LoginActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    public static int getHalfScreenWidth(Context context) {
        // Integer division truncates, so a width of 1081 pixels gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public static int getHalfScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    public static void copyToClipboard(String text) {
        // Uses the application-wide context, so callers need no Activity or View of their own.
        ClipboardManager clipboard = (ClipboardManager) AppApplication.Companion.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("message", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns null when the lookup throws NameNotFoundException, and getVersionCode turns that
     * null into 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String createTimestampName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
         // The timestamp is precise to the second, so two calls within the same second produce the
         // same name after the fixed prefix.
         return "手势" + sdf.format(new Date(System.currentTimeMillis()));
    }

    public static long getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            // From API R up, the long version code is read. Below that, the int versionCode field
            // is widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pi.getLongVersionCode();
            } else {
                return pi.versionCode;
            }
        }
        // 0 means the package info could not be read.
        return 0L;
    }

    public static void startLoginActivity(Context context) {
        startLoginActivityWithFlags(context, false);
    }


    public static void startLoginActivityWithFlags(Context context, boolean isNewTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed when the context is not an Activity, such as the application context.
        // setFlags replaces any flags already on the intent.
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Granting read permission lets the installer open the content URI, which it could not
        // reach through a plain file path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared with that authority. The file must also lie under a path that provider exposes,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(AppApplication.Companion.getContext(), AppApplication.Companion.getContext().getPackageName() + ".provider", file);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);

    }

    public static boolean isNightMode() {
        UiModeManager uiModeManager = (UiModeManager) AppApplication.context.getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES counts, so automatic or custom night modes report false.
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }


    public static boolean isNetworkAvailable() {
        ConnectivityManager connectMgr = (ConnectivityManager) AppApplication.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which yields false.
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isDy168Channel() {
        // TextUtils.equals accepts null, so a missing channel name yields false rather than
        // throwing.
        return TextUtils.equals(DeviceUtils.getChannelName(AppApplication.Companion.getApplication()), "dy168");
    }

    public static boolean isMarketChannel() {
        String channel = DeviceUtils.getChannelName(AppApplication.Companion.getApplication());
        return TextUtils.equals(channel, "hw_market_01") || TextUtils.equals(channel, "xm_market_01") || TextUtils.equals(channel, "baidu_ss_03");
    }

    public static void showSoftInputImmediately(View view, Context context) {
        showSoftInput(view,context);
    }

    public static void openAppMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            // Any exception from startActivity, for example when no app handles market: URIs, is
            // shown to the user as a toast instead of propagating.
            ToastUtils.show("未找到应用商店");
        }
    }

    public static void showSoftInput(View view, Context context) {
        // Focus is requested first so the input method targets this view.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            // The caret goes to the trimmed length, not the raw end: for "ab  " (length 4) it
            // lands at 2.
            et.setSelection(et.getText().toString().trim().length());
        }
    }

    public static boolean isUpgradeRequired(UpgradeBean upgrade) {
        // Relies only on the server's flag, with no comparison against the local version code.
        return upgrade.isHasNewVersion();
    }

    public static void showSoftInputDelayed(Context context, View view) {
        // The 200 ms delay runs through the view's own message queue, giving the view time to
        // attach and lay out before focus and keyboard are requested.
        view.postDelayed(() -> {
            showSoftInput(view, context);
        }, 200);
    }
}
