/*
 * Reads and writes subtitle-translation preferences through PreferenceUtils: the language pair,
 * OCR engine, whether to call the translation API, the result style and the screen region to crop.
 * Each getter returns a default when nothing is stored, except getCutArea, which computes one. The
 * crop region is kept separately for portrait and landscape, and both getCutArea and setCutArea
 * choose between them by comparing screen width and height. It is stored as
 * "left,top,right,bottom". The float-service flag lives only in memory, and every change to it is
 * announced on the default EventBus.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Rect
import android.text.TextUtils
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.busevent.SubtitleFloatServiceEvent
import com.jalretec.translate.subtitle.ocr.SubtitleOcrManager
import org.greenrobot.eventbus.EventBus

object SubtitleSettings {
    /**
     * Not persisted, so it starts as false in every new process.
     */
    private var floatServiceEnabled = false

    /**
     * 获取字幕翻译来源语言
     * */
    fun getFromLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_subtitle_from_lang", "en"
        )
    }

    /**
     * 获取字幕翻译目标语言
     * */
    fun getToLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_subtitle_to_lang", "zh-CHS"
        )
    }

    /**
     * 获取后台裁剪的区域
     * */
    fun getCutArea(): Rect {
        // A square screen counts as landscape, matching the test in setCutArea.
        val orientation =
            if (ScreenUtils.getScreenWidth() < ScreenUtils.getScreenHeight()) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        val value = PreferenceUtils.getString(
            AppApplication.application,
            if (orientation == Configuration.ORIENTATION_PORTRAIT) "str_subtitle_cut_area_port" else "str_subtitle_cut_area_land"
        )
        // With nothing stored, the default is a band 80% of the screen wide and dp_52 tall,
        // centred both ways. On a 1080x1920 screen the band is 864 wide, so left is (1080-864)/2 =
        // 108 and right is 108+864 = 972.
        if (TextUtils.isEmpty(value)) {
            var width = ScreenUtils.getScreenWidth()
            var height = ScreenUtils.getScreenHeight()
            var areaWidth = width * 0.8f
            var areaHeight = AppApplication.application.resources.getDimensionPixelSize(R.dimen.dp_52)
            var left = ((width - areaWidth) / 2).toInt()
            var top = (height - areaHeight) / 2
            var right = (left + areaWidth).toInt()
            var bottom = top + areaHeight
            return Rect(left, top, right, bottom)
        }
        // Parses the text written by setCutArea. A value with fewer than four comma-separated
        // parts, or with a non-integer part, makes this throw.
        var parts = value.split(",")
        var left = parts[0].toInt()
        var top = parts[1].toInt()
        var right = parts[2].toInt()
        var bottom = parts[3].toInt()
        return Rect(left, top, right, bottom)
    }

    /**
     * 获取OCR来源
     * */
    fun getOcrEngine(): String {
        // Defaults to whatever SubtitleOcrManager.getGoogleEngine returns.
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_sumtitle_ocr_engine",
            SubtitleOcrManager.getGoogleEngine()
        )
    }

    /*
    * 获取字幕结果显示背景颜色
    * */
    fun getResultBackgroundColor(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_sumtitle_result_background_color", "#000000"
        )
    }

    /*
    * 获取字幕结果字体颜色
    * */
    fun getResultFontColor(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_sumtitle_result_font_color", "#FFFFFF"
        )
    }

    /*
    * 获取字幕结果字体大小
    * */
    fun getResultFontSize(): Int {
        return PreferenceUtils.getInt(
            AppApplication.application,
            "int_sumtitle_result_font_size", 16
        )
    }

    /*
    * 获取字幕结果透明度
    * */
    fun getResultTransparent(): Int {
        return PreferenceUtils.getInt(
            AppApplication.application,
            "int_sumtitle_result_transparent", 30
        )
    }

    /**
     * 是否请求翻译API, 默认是
     * */
    fun isRequestTransApi(): Boolean {
        return PreferenceUtils.getBoolean(
            AppApplication.application,
            "bool_reqeust_trans_api", true
        )
    }

    /*
    * 设置翻译原语言、结果语言
    * */
    fun setLanguages(from: String, to: String) {
        PreferenceUtils.putString(AppApplication.application, "str_subtitle_from_lang", from)
        PreferenceUtils.putString(AppApplication.application, "str_subtitle_to_lang", to)
    }

    /*
    * 设置ocr引擎
    * */
    fun setOcrEngine(engine: String) {
        PreferenceUtils.putString(AppApplication.application, "str_sumtitle_ocr_engine", engine)
    }

    fun setRequestTransApi(needTrans: Boolean) {
        PreferenceUtils.putBoolean(AppApplication.application, "bool_reqeust_trans_api", needTrans)
    }

    /*
    * 设置字幕结果显示样式
    * */
    fun setResultStyle(
        fontCorlor: String?,
        backgroundColor: String?,
        transparent: Int,
        fontSize: Int
    ) {
        PreferenceUtils.putString(
            AppApplication.application,
            "str_sumtitle_result_font_color", fontCorlor
        )
        PreferenceUtils.putString(
            AppApplication.application,
            "str_sumtitle_result_background_color", backgroundColor
        )
        PreferenceUtils.putInt(
            AppApplication.application,
            "int_sumtitle_result_transparent", transparent
        )
        PreferenceUtils.putInt(
            AppApplication.application,
            "int_sumtitle_result_font_size", fontSize
        )
    }

    /*
    * 设置是否启用Float Service，并通知悬浮服务
    * */
    fun setFloatServiceEnabled(enabled: Boolean) {
        // The field is updated before the event is posted, so a subscriber that reads
        // isFloatServiceEnabled on receipt sees the new value.
        floatServiceEnabled = enabled
        EventBus.getDefault().post(SubtitleFloatServiceEvent())
    }

    fun isFloatServiceEnabled(): Boolean {
        return floatServiceEnabled
    }

    /**
     * Stores the rectangle under the key for the current orientation, so a region set in portrait
     * never replaces the landscape one.
     */
    fun setCutArea(area: Rect) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val value: String = area.left.toString() + "," + area.top + "," + area.right + "," + area.bottom
        if (screenWidth < screenHeight) {
            PreferenceUtils.putString(
                AppApplication.application,
                "str_subtitle_cut_area_port", value
            )
        } else {
            PreferenceUtils.putString(
                AppApplication.application,
                "str_subtitle_cut_area_land", value
            )
        }
    }
}
