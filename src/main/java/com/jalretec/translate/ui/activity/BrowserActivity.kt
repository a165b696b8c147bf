/*
 * Loads one url in a WebView with JavaScript and DOM storage enabled, and copies each page title
 * into the activity title through WebChromeClient.onReceivedTitle.
 */
package com.jalretec.translate.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity

/**
 * 网页浏览：打开启动时传入的 url，标题栏显示网页标题，返回键先退回网页历史
 */
class BrowserActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_URL = "url"

        fun start(context: Context, url: String?) {
            // A null or empty url opens nothing, so callers do not need to check it first.
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val webView: WebView? by lazy { findViewById(R.id.wv_browser_view) }

    override fun getLayoutId(): Int = R.layout.browser_activity

    override fun initView() {
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView?.webViewClient = WebViewClient()
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                setTitle(title)
            }
        }
    }

    override fun initData() {
        // Without a url extra, the method returns and the page stays blank.
        webView?.loadUrl(intent.getStringExtra(INTENT_KEY_IN_URL) ?: return)
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
