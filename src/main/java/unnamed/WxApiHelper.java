/*
 * Creates one WeChat API handle, registers it under a fixed app id and exposes it through static
 * helpers for the install check, payment, customer-service chat and launching WeChat. The handle
 * is built the first time ApiHolder is touched, so every static helper that reads
 * ApiHolder.instance shares that one registered handle. Webpage sharing builds a message with a
 * thumbnail and sends it to a chat or the timeline. The URL variant first downloads the thumbnail
 * with Glide and then calls the same share method from the load callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalretec.translate.R;
import com.jalretec.translate.app.AppApplication;

import java.io.ByteArrayOutputStream;

public class WxApiHelper {

    /**
     * The same id goes to createWXAPI, registerApp and openCustomerService, and getAppId returns
     * it.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    public WxApiHelper() {
        // The application context is used so that the handle is not bound to any single screen.
        api = WXAPIFactory.createWXAPI(AppApplication.context, APP_ID, false);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * The JVM initializes this holder only once, on first access, so the shared instance is
     * created and registered lazily and without extra locking.
     */
    public static class ApiHolder {
        public static final WxApiHelper instance = new WxApiHelper();

        private ApiHolder() {}
    }

    public static IWXAPI getApi() {
        return ApiHolder.instance.api;
    }

    public static String getAppId() {
        return APP_ID;
    }

    /**
     * 是否安装了微信客户端
     */
    public static boolean isWeChatInstalled() {
        return ApiHolder.instance.api.isWXAppInstalled();
    }

    /**
     * 打开指定微信客户服务
     * corpId：企业ID
     * url：客服URL
     */
    public static void openCustomerService(Context cxt, String corpId, String url) {
        try {
            // A fresh handle is built from the caller's context instead of the shared one. A false
            // return from sendReq shows no toast; only thrown exceptions reach the catch.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(cxt, APP_ID);
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = url; // 客服URL
            iwxapi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.show("打开失败，请确认是否安装了最新版微信");
        }
    }

    /**
     * 打开微信客户端
     */
    public static void openWeChat(Activity activity) {
        Intent wechatIntent;
        try {
            PackageManager packageManager = activity.getPackageManager();
            // The lookup returns null when WeChat has no launchable package, and the catch turns
            // any failure in starting the activity into a toast.
            wechatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            activity.startActivity(wechatIntent);
        } catch (Exception e) {
            ToastUtils.show("打开微信失败");
        }
    }

    /**
     * 分享网页(朋友圈 wx_timeline 或 微信好友 wx_friend)
     *
     * @param shareType     朋友圈 / 微信好友
     * @param webpageUrl    网页地址
     * @param title         网页标题
     * @param description   网页描述
     * @param bitmap        缩略图
     */
    public void shareWebpage(final String shareType, String webpageUrl, String title, String description, Bitmap bitmap) {
        // Returning here means no request is built or sent when WeChat is absent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("您还没有安装微信");
            return;
        }
        // 初始化一个WXWebpageObject对象  填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象  填写标题，描述
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 设置缩略图
        msg.setThumbImage(bitmap);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every webpage share carries this same transaction value.
        req.transaction = "webpage";
        req.message = msg;
        // Only the exact string "wx_friend" selects a chat session; "wx_timeline", any other value
        // or null posts to the timeline.
        req.scene = TextUtils.equals(shareType, "wx_friend") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;    // 发送目标场景;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Quality 100 has no effect for PNG, which is lossless. With bNeedRecycle true, the source
     * bitmap is recycled after compression, so the caller must not use it again.
     */
    private static byte[] toPngBytes(Bitmap bmp, boolean bNeedRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (bNeedRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the current milliseconds to the prefix, for example "img" with 123456 ms gives
     * "img123456". Two calls within the same millisecond return equal ids.
     */
    private static String buildTimestampId(String prefix) {
        if (prefix == null) {
            return "" + System.currentTimeMillis();
        } else {
            return prefix + System.currentTimeMillis();
        }
    }

    /**
     * 发起微信支付
     */
    public static boolean pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // No install check happens here; the result is only sendReq's boolean from the shared
        // handle.
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        return ApiHolder.instance.api.sendReq(request);
    }

    /**
     * 通过网址地址加载分享图片
     */
    public void shareWebpageFromUrl(String shareType, String webpageUrl, String title, String description, String iconUrl) {

        // Values starting with "http" (which covers "https") are used unchanged; "/a.png" becomes
        // the server host followed by "/a.png". A null iconUrl throws before loading.
        String imageUrl = iconUrl.startsWith("http") ? iconUrl : AppVersionInfo.INSTANCE.getServer().host() + iconUrl;

        // The load is asynchronous, so this method returns before the share is sent, and each
        // outcome triggers exactly one shareWebpage call.
        Glide.with(AppApplication.context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareWebpage(shareType, webpageUrl, title, description, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        //加载失败使用 默认图片
                        Bitmap bitmap = BitmapFactory.decodeResource(AppApplication.context.getResources(), R.mipmap.launcher_ic);
                        shareWebpage(shareType, webpageUrl, title, description, bitmap);
                    }
                });
    }

}
