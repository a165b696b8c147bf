/*
 * Keeps the process-wide translation settings in one object: a DBTranslate record supplies
 * per-user choices such as languages, engine, capture area and result styling, and a
 * TransConfigBean supplies server configuration whose salt fields are decrypted once, when it is
 * set. The engine-choosing getters combine both sources with a stored preference and
 * AppConfigManager values. Changes made through setFloatServiceShown and saveCaptureRect are
 * announced on the default EventBus so that subscribers can re-read the new state.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Rect
import android.text.TextUtils
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.busevent.DBTranslateChangedEvent
import com.jalretec.translate.busevent.FloatServiceEvent
import com.jalretec.translate.http.model.TransConfigBean
import com.jalretec.translate.ocr.OcrManager
import org.greenrobot.eventbus.EventBus

/**
 * Process-wide holder for the current DBTranslate and the decrypted TransConfigBean. Getters
 * that use translate!! throw NullPointerException until setTranslate has been called. Getters that
 * read configBean fall back to defaults when no bean has been set.
 */
object TranslateSettings {

    /**
     * Replaced as a whole by setTranslate; saveCaptureRect changes fields of this same instance
     * rather than replacing it.
     */
    private var translate: DBTranslate? = null
    /**
     * Holds the bean after setConfigBean has decrypted its salt fields, so the salt getters return
     * decrypted text.
     */
    private var configBean: TransConfigBean? = null

    /**
     * 浮窗服务是否开启
     */
    private var floatServiceShown = false

    /**
     * The salt fields map as follows: saltB gives the app name, saltC the app key, and saltA the
     * project id. Each returns an empty string before any bean is set.
     */
    fun getAppName(): String = configBean?.saltB ?: ""

    fun getAppKey(): String = configBean?.saltC ?: ""

    fun getProjectId(): String = configBean?.saltA ?: ""

    fun isTransAuto(): Boolean = translate!!.transAuto == 1

    fun isFloatServiceShown(): Boolean = floatServiceShown

    fun isResultZoomFontSize(): Boolean = translate!!.resultZoomFontSize == 1

    /**
     * The flag is updated before the event is posted, so a subscriber that calls
     * isFloatServiceShown sees the new value. The event is posted even when the value has not
     * changed.
     */
    fun setFloatServiceShown(show: Boolean) {
        floatServiceShown = show
        EventBus.getDefault().post(FloatServiceEvent())
    }

    fun setTranslate(translate: DBTranslate) {
        TranslateSettings.translate = translate
    }

    /**
     * The bean's fields are overwritten in place with their decrypted values, so each bean should
     * pass through here only once. saltA is decrypted only when it is non-empty, while saltB
     * through saltG are always decrypted.
     */
    fun setConfigBean(configBean: TransConfigBean) {
        if (!TextUtils.isEmpty(configBean.saltA)) {
            configBean.saltA = CryptoUtils.decrypt(configBean.saltA, "YOUR_CONFIG_KEY")
        }
        configBean.saltB = CryptoUtils.decrypt(configBean.saltB, "YOUR_CONFIG_KEY")
        configBean.saltC = CryptoUtils.decrypt(configBean.saltC, "YOUR_CONFIG_KEY")
        configBean.saltD = CryptoUtils.decrypt(configBean.saltD, "YOUR_CONFIG_KEY")
        configBean.saltE = CryptoUtils.decrypt(configBean.saltE, "YOUR_CONFIG_KEY")
        configBean.saltF = CryptoUtils.decrypt(configBean.saltF, "YOUR_CONFIG_KEY")
        configBean.saltG = CryptoUtils.decrypt(configBean.saltG, "YOUR_CONFIG_KEY")
        TranslateSettings.configBean = configBean
    }

    /**
     * Updates only the in-memory DBTranslate and then posts DBTranslateChangedEvent. The
     * orientation is recorded so that getCaptureRect can tell whether the screen has rotated since
     * the save.
     */
    fun saveCaptureRect(screenRect: Rect) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()

        translate!!.left = screenRect.left
        translate!!.top = screenRect.top
        translate!!.right = screenRect.right
        translate!!.bottom = screenRect.bottom
        // Stores portrait (1) when the screen width is less than its height and landscape (2)
        // otherwise. getCaptureRect applies the same rule to detect a rotation.
        translate!!.orientation = if (screenWidth < screenHeight) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        EventBus.getDefault().post(DBTranslateChangedEvent())
    }

    fun getDisplayDuration(): Float = translate!!.displayDuration

    fun getInterval(): Float = translate!!.interval

    fun getCaptureRect(): Rect {
        // A rect with all four sides equal to zero counts as never saved.
        if (translate!!.left == 0 && translate!!.top == 0 && translate!!
                .right == 0 && translate!!.bottom == 0
        ) {
            // Default area: both sides are derived from the screen width, centered on the screen
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            val width = screenWidth.toFloat()
            // For a 1080x2400 screen, the capture area is 756 wide and 324 high. xOffset is 162
            // and yOffset is 1038, which gives Rect(162, 1038, 918, 1362).
            val captureWidth = 0.7f * width
            val captureHeight = 0.3f * width
            val xOffset = ((width - captureWidth) / 2).toInt()
            val yOffset = ((screenHeight - captureHeight) / 2).toInt()
            return Rect(xOffset, yOffset, (xOffset + captureWidth).toInt(), (yOffset + captureHeight).toInt())
        } else {
            val currentOrientation = if (ScreenUtils.getScreenWidth() < ScreenUtils.getScreenHeight()) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
            // In the swap branch, a rect saved in portrait as (100, 200, 500, 400) is returned in
            // landscape as (200, 100, 400, 500), with x and y exchanged.
            return if (currentOrientation == translate!!.orientation) {
                Rect(
                    translate!!.left,
                    translate!!.top,
                    translate!!.right,
                    translate!!.bottom
                )
            } else {
                // Orientation changed since the rect was saved: swap the axes
                Rect(
                    translate!!.top,
                    translate!!.left,
                    translate!!.bottom,
                    translate!!.right
                )
            }
        }
    }

    /**
     * Unlike most getters here, this one returns null instead of throwing when nothing has been
     * set.
     */
    fun getTranslate(): DBTranslate? = translate

    fun getEngineType(): String = translate!!.engine

    fun getTransEngineName(): String {
        // A non-empty rapidapi name in the config overrides both the preference and
        // AppConfigManager.
        val rapidApiName = if (configBean != null && configBean!!.rapidapi != null && configBean!!.rapidapi!!.isNotEmpty()) configBean!!.rapidapi!! else ""
        if (rapidApiName.isNotEmpty()) {
            return rapidApiName
        }
        val application = AppApplication.application
        // When the bool_mix_engine preference is on, the OCR app translator name is used in place
        // of the plain translator name. getTransEngineParam applies the same switch.
        return if (PreferenceUtils.getBoolean(application, "bool_mix_engine")) AppConfigManager.instance.ocrAppTrans else AppConfigManager.instance.transName
    }

    fun getArea(): String = translate!!.area

    fun getResultFontColor(): String? = translate!!.resultFontColor

    fun getToLanguage(): String = translate!!.to

    fun getResultDisplayMethod(): String = translate!!.resultDisplayMethod

    fun getTransEngineParam(): String {
        val application = AppApplication.application
        return if (PreferenceUtils.getBoolean(application, "bool_mix_engine")) AppConfigManager.instance.ocrAppTrans else AppConfigManager.instance.transParam
    }

    fun getFromLanguage(): String = translate!!.from

    /**
     * Returns riskValue from the config, or 0 while no bean is set.
     */
    fun getExpireTime(): Long {
        return if (configBean != null) configBean!!.riskValue else 0L
    }

    fun getOcrEngineName(): String {
        // A googleOcr value of 1 in the config overrides the user's engine and is checked before
        // translate is touched.
        if (configBean != null && configBean!!.googleOcr == 1) {
            return OcrManager.googleEngine
        }
        val engineType = translate!!.engine
        if (TextUtils.equals(engineType, TransEngine.GAME.name)) {
            return AppConfigManager.instance.ocrGameName
        }
        if (TextUtils.equals(engineType, TransEngine.READ.name)) {
            return AppConfigManager.instance.ocrReadName
        }
        // Any engine other than GAME, READ or COMMON gets the Google engine name.
        return if (TextUtils.equals(engineType, TransEngine.COMMON.name)) {
            AppConfigManager.instance.ocrCommonName
        } else OcrManager.googleEngine
    }

    fun getOcrEngineParam(): String {
        if (configBean != null && configBean!!.googleOcr == 1) {
            return OcrManager.googleEngine
        }
        val engineType = translate!!.engine
        if (TextUtils.equals(engineType, TransEngine.GAME.name)) {
            return AppConfigManager.instance.ocrGameParam
        }
        if (TextUtils.equals(engineType, TransEngine.READ.name)) {
            return AppConfigManager.instance.ocrReadParam
        }
        if (TextUtils.equals(engineType, TransEngine.COMMON.name)) {
            return AppConfigManager.instance.ocrCommonParam
        }
        // The parameter differs from getOcrEngineName for unmatched engines: FAST gets
        // googleEngine, and any other value gets youdaoEngine.
        return if (TextUtils.equals(engineType, TransEngine.FAST.name)) {
            OcrManager.googleEngine
        } else OcrManager.youdaoEngine
    }

    /**
     * Unlike the other salt getters, these two fall back to fixed literal strings rather than an
     * empty string when no bean is set.
     */
    fun getSecretKeyId(): String = configBean?.saltE ?: "YOUR_SECRET_ACCESS_KEY"

    fun getAccessKeyId(): String = configBean?.saltD ?: "YOUR_ACCESS_KEY_ID"

    fun getAppSecret(): String = configBean?.saltF ?: ""

    fun getResultBackgroundColor(): String? = translate!!.resultBackgroundColor

    fun getRegion(): String = configBean?.saltG ?: ""

    /**
     * The safe call returns null instead of throwing when translate is unset.
     */
    fun getPackageName(): String? = translate?.packageName

    fun getResultMinFontSize(): Int = translate!!.resultMinFontSize

    fun getResultTransparent(): Int = translate!!.resultTransparent

    /**
     * A fixed value of 100 that does not depend on either settings source.
     */
    fun getMaxLength(): Int = 100
}
