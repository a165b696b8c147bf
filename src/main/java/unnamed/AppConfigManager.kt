/*
 * Holds app-wide configuration in one lazily created singleton and turns it into engine choices,
 * OCR scale values, web page URLs and customer-service actions. OCR config arrives through
 * setOcrConfig, which saves it to preferences as JSON for the init block to restore. The engine
 * getters split its comma-separated fields and fall back to OcrManager constants. Home data comes
 * through setHomeData, which keeps it in memory and writes it to a JSON file; showKefu and
 * commentMemberDays read it. Every page URL goes through buildUrl, which appends device, channel,
 * session and version query parameters.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.model.HomeDataBean
import com.jalretec.translate.http.model.OcrConfigBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ui.activity.BrowserActivity
import java.io.File

/**
 * Meant to be reached through getInstance; the constructor reloads the saved OCR config, so each
 * direct construction repeats that read.
 */
class AppConfigManager(
        context: Context,
) {
    val store: DBTranslate = DBTranslate()
    private var homeData: HomeDataBean? = null
    private var ocrConfig: OcrConfigBean? = null
    /**
     * Cached result of computeScale; 0.0 means it has not been computed yet.
     */
    private var scale = 0.0

    private val context: Context

    /**
     * Uses the configured value whole, unlike the other engine getters, which split on commas.
     */
    val ocrAppTrans: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.appTrans)) {
            ocrConfig!!.appTrans
        } else OcrManager.rapidApi281Engine

    val aboutUsUrl: String
        get() = buildUrl("m/aboutus")

    /**
     * Fields such as ocrApp hold "name,param" pairs: for "a,b" this getter yields "a" and
     * ocrAppParam yields "b"; an empty or missing field falls back to an OcrManager engine
     * constant.
     */
    val ocrAppName: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrApp)) {
            ocrConfig!!.ocrApp.split(",").toTypedArray()[0]
        } else OcrManager.huoshanEngine

    val ocrAppParam: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrApp)) {
            // Index 1 requires the field to contain at least one comma.
            ocrConfig!!.ocrApp.split(",").toTypedArray()[1]
        } else OcrManager.huoshanEngine

    val ocrCommonName: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrCommon)) {
            ocrConfig!!.ocrCommon.split(",").toTypedArray()[0]
        } else OcrManager.huoshanEngine

    val ocrCommonParam: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrCommon)) {
            ocrConfig!!.ocrCommon.split(",").toTypedArray()[1]
        } else OcrManager.huoshanEngine

    val ocrGameName: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrGame)) {
            ocrConfig!!.ocrGame.split(",").toTypedArray()[0]
        } else OcrManager.huoshanEngine

    val ocrGameParam: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrGame)) {
            ocrConfig!!.ocrGame.split(",").toTypedArray()[1]
        } else OcrManager.youdaoEngine

    val ocrReadName: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrRead)) {
            ocrConfig!!.ocrRead.split(",").toTypedArray()[0]
        } else OcrManager.youdaoEngine

    val ocrReadParam: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.ocrRead)) {
            ocrConfig!!.ocrRead.split(",").toTypedArray()[1]
        } else OcrManager.huoshanEngine

    val qqUrl: String
        get() = buildUrl("m/contact/qq")

    val draws: String
        get() = buildUrl("m/sc_draws")

    val transName: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.trans)) {
            ocrConfig!!.trans.split(",").toTypedArray()[0]
        } else OcrManager.qijiaEngine

    val transParam: String
        get() = if (!TextUtils.isEmpty(ocrConfig?.trans)) {
            ocrConfig!!.trans.split(",").toTypedArray()[1]
        } else OcrManager.qijiaEngine

    val faqUrl: String
        get() = buildUrl("m/helps/faq")

    val report: String
        get() = buildUrl("m/report")

    val privacy: String
        get() = buildUrl("m/agreement/privacy_policies")

    val recharge: String
        get() = buildUrl("m/agreement/recharge")

    val guide: String
        get() = buildUrl("m/helps/guide")

    val videoHelp: String
        get() = buildUrl("m/helps/video")

    val integralUrl: String
        get() = buildUrl("m/integral/index")

    val inviteUrl: String
        get() = buildUrl("m/shares/invite")

    val userAgreement: String
        get() = buildUrl("m/agreement/user_agreement")

    val inviteRecords: String
        get() = buildUrl("m/shares/invite_histories")

    val marketComment: String
        get() = buildUrl("m/report/market_comment")

    val translateHistories: String
        get() = buildUrl("m/translate/histories")

    val productHistories: String
        get() = buildUrl("m/products/histories")

    /**
     * Stays 1 until home data has been set.
     */
    val commentMemberDays: Int
        get() = homeData?.commentDay ?: 1

    val isFeatureLocked: Boolean
        get() = false

    /**
     * Branches on kefuInfo.type. Type 1 asks for confirmation before calling
     * WxApiHelper.openCustomerService, 2 opens BrowserActivity with the url extra, and 3 shows
     * CustomerServiceDialog with the configured tel and wx or built-in fallbacks. Any other type
     * does nothing.
     */
    fun showKefu(context: Context) {
        if (homeData?.kefuInfo != null) {
            when (homeData!!.kefuInfo!!.type) {
                1 -> {
                    val confirmDialog = ConfirmDialog(context)
                    confirmDialog.showTwoButtonsWithListeners("即将跳转至微信", "您将跳转至微信，与我们的客服进行沟通，以获取帮助或解答问题。是否同意跳转？", "取消",
                            "同意跳转",
                            { confirmDialog.dismiss() }
                    ) {
                        // Both buttons dismiss the dialog; only this second one goes on to open
                        // customer service.
                        confirmDialog.dismiss()
                        WxApiHelper.openCustomerService(
                                context,
                                homeData?.kefuInfo?.corpId,
                                homeData?.kefuInfo?.url
                        )
                    }
                }

                2 -> {
                    val intent = Intent(context, BrowserActivity::class.java)
                    intent.putExtra("url", homeData?.kefuInfo?.url)
                    // Started from the given context as is, with no flags added.
                    context.startActivity(intent)
                }

                3 -> CustomerServiceDialog(context, homeData?.kefuInfo?.tel ?: "10000000000", homeData?.kefuInfo?.wx ?: "example_service").show()
            }
        } else {
            // Without kefuInfo the dialog shows only the built-in fallback contact values.
            CustomerServiceDialog(context, "10000000000", "example_service").show()
        }
    }

    /**
     * Only the in-memory copy is read by the getters; the file write is a side copy.
     */
    fun setHomeData(homeDataBean: HomeDataBean) {
        this.homeData = homeDataBean
        saveHomeConfig(homeDataBean)
    }

    fun setOcrConfig(config: OcrConfigBean) {
        this.ocrConfig = config
        // Written under the same key the init block reads, so the latest config survives a
        // restart.
        val json = Gson().toJson(config)
        PreferenceUtils.putString(context, "str_ocr_config", json)
    }

    /**
     * Replaces any earlier file by deleting and recreating it, then writes the JSON. Any exception
     * is printed and swallowed, so a failed save still leaves homeData updated in memory.
     */
    private fun saveHomeConfig(bean: HomeDataBean) {
        try {
            val file = File(PathUtils.getAppDir(), "home_config.json")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val json = JsonUtils.toJson(bean)
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            FileUtils.writeString(file, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the file is absent, unreadable, empty or not valid HomeDataBean JSON; read
     * errors are ignored silently, while parse errors are printed.
     */
    private fun loadHomeConfig(): HomeDataBean? {
        val file = File(PathUtils.getAppDir(), "home_config.json")
        var json: String? = null
        if (file.exists()) {
            try {
                json = FileUtils.readString(file)
            } catch (e: Exception) {
            }
        }
        return if (json != null && json.isNotEmpty()) {
            try {
                JsonUtils.fromJson(json, HomeDataBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    }

    fun setFlag(flag: Boolean) {
    }

    val ocrScale: Double
        get() {
            // The shorter screen side is used, so portrait and landscape give the same width.
            var width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            var result: Double
            if (ocrConfig?.scale?.isNotEmpty() == true) {
                // 1.0 is kept when no entry's width fits within the screen.
                result = 1.0
                // Picks the entry with the largest width not exceeding the screen's shorter side
                var bestWidth = 0
                for (scaleBean in ocrConfig!!.scale) {
                    // bestWidth + 1 <= width means strictly wider than the current best. Among
                    // equal widths the first listed wins, and widths of 0 or less are never
                    // chosen. Example: short side 1080 with entries 720, 1080 and 1440 selects the
                    // 1080 entry.
                    if (bestWidth + 1 <= scaleBean.width && scaleBean.width <= width) {
                        result = scaleBean.scale
                        bestWidth = scaleBean.width
                    }
                }
            } else {
                result = computeScale(width)
            }
            return result
        }

    private fun computeScale(screenWidth: Int): Double {
        // Every value set here lies in (0, 1], so the table runs only on the first call and later
        // calls return the cache whatever screenWidth is. Example: 1080 or more gives 0.4, 720 to
        // 1079 gives 0.8, smaller gives 1.0.
        if (scale <= 0 || scale > 1) {
            return when {
                (screenWidth >= 1440) || (screenWidth >= 1080) -> {
                    0.4
                }

                (screenWidth >= 720) -> {
                    0.8
                }

                else -> {
                    1.0
                }
            }.apply {
                scale = this
            }
        }
        return scale
    }

    fun buildUrl(path: String): String {
        // Picks "&" when the path already carries a query string.
        val separator: String = if (path.indexOf("?") > -1) "&" else "?"
        // The path follows the web.url setting directly with no slash added. For "m/report" the
        // result is the base, then "m/report?code=screen&pf=android&dno=", then the device id,
        // channel, app sid and version code and name as further parameters.
        return AppVersionInfo.setting("web.url") + path + separator + "code=screen" +
                "&pf=android" +
                "&dno=" + DeviceUtils.getDeviceId(context) +
                "&fr=" + DeviceUtils.getChannelName(context) +
                "&sid=" + AccountManager.getInstance().getAppSid() + "&verc=" + AppVersionInfo.getVersionCode() + "&ver=" + AppVersionInfo.getVersionName()
    }

    companion object {
        @Volatile
        private var sInstance: AppConfigManager? = null

        /**
         * The volatile field lets the unlocked first check see a fully built instance, and the
         * second check inside the lock stops two threads from both constructing one.
         */
        fun getInstance(): AppConfigManager {
            if (sInstance == null) {
                synchronized(AppConfigManager::class.java) {
                    if (sInstance == null) {
                        sInstance = AppConfigManager(AppApplication.context)
                    }
                }
            }
            return sInstance!!
        }

        /**
         * Gives Java callers an instance() accessor that returns the same singleton.
         */
        @get:JvmName("instance")
        val instance: AppConfigManager get() = getInstance()
    }

    init {
        this.context = context
        // Only the OCR config is restored here; homeData stays null until setHomeData is called.
        val ocrConfigJson = PreferenceUtils.getString(context, "str_ocr_config")

        if (!TextUtils.isEmpty(ocrConfigJson)) {
            ocrConfig = Gson().fromJson(
                    ocrConfigJson,
                    OcrConfigBean::class.java
            )
        }
    }
}
