/*
 * Binds a source label, a target label and a swap button inside the given view, keeping the
 * current pair of language codes in fromLang and toLang. The constructor loads the pair for the
 * mode from LanguageManager or SubtitleSettings and shows it. A label tap opens a LanguageDialog
 * and the swap button exchanges the pair. Both paths then refresh the labels, write the pair
 * through saveLanguages and notify the optional listener. setLanguages lets the host replace the
 * pair and switch off storing for later changes.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication

/**
 * 语言选择栏控制器，封装"源语言 -- 目标语言 + 交换按钮"的通用逻辑。
 * 支持 mode 1/3/4，内部处理 OnClick、语言切换、持久化。
 */
class LanguageBarController(
    private val context: Context,
    view: View,
    private val mode: Int,
    private val changeListener: OnLanguageChangeListener? = null,
) : View.OnClickListener {

    interface OnLanguageChangeListener {
        fun onLanguageChanged()
    }

    private val fromLangText: TextView =
        view.findViewById(R.id.tb_lang_form)
    private val toLangText: TextView =
        view.findViewById(R.id.tb_lang_to)
    private val switchBtn: View =
        view.findViewById(R.id.iv_trans_switch)

    private var fromLang: String = ""
    private var toLang: String = ""
    /**
     * Read only by saveLanguages; after setLanguages passes false, user changes still update the
     * labels and call the listener but are not stored.
     */
    private var persistEnabled: Boolean = true

    init {
        fromLangText.setOnClickListener(this)
        toLangText.setOnClickListener(this)
        switchBtn.setOnClickListener(this)

        // A mode other than these three leaves both codes empty, and saveLanguages later stores
        // nothing for it.
        when (mode) {
            LanguageManager.TYPE_TEXT -> {
                fromLang = LanguageManager.getTextFromLang()
                toLang = LanguageManager.getTextToLang()
            }
            LanguageManager.TYPE_IMAGE -> {
                fromLang = LanguageManager.getImageFromLang()
                toLang = LanguageManager.getImageToLang()
            }
            LanguageManager.TYPE_SUBTITLE -> {
                fromLang = SubtitleSettings.getFromLang()
                toLang = SubtitleSettings.getToLang()
            }
        }
        updateLangShowText()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tb_lang_form, R.id.tb_lang_to -> {
                PreferenceUtils.putBoolean(context, "bool_show_trans_sure_dialog", false)
                // The fifth argument is 1 when the source label was tapped and 2 for the target
                // label. The dialog gets the current pair and returns a complete new pair through
                // the callback.
                LanguageDialog(context, mode, fromLang, toLang,
                    if (v.id == R.id.tb_lang_form) 1
                    else 2,
                    object : LanguageDialog.LanguageSelectListener {
                        override fun onLanguagePairSelected(newFromCode: String, newToCode: String) {
                            fromLang = newFromCode
                            toLang = newToCode
                            fromLangText.text = LanguageManager.getLanguageName(mode, fromLang)
                            toLangText.text = LanguageManager.getLanguageName(LanguageManager.TYPE_TEXT, toLang)
                            saveLanguages()
                            changeListener?.onLanguageChanged()
                        }
                    }).show()
            }
            R.id.iv_trans_switch -> {
                PreferenceUtils.putBoolean(context, "bool_show_trans_sure_dialog", false)
                val temp = fromLang
                // fromLang is recomputed from the old pair under mode, then toLang from the new
                // source and the old source under TYPE_TEXT. temp keeps the old source because
                // fromLang is overwritten first.
                fromLang = LanguageManager.resolveLanguageCode(mode, temp, toLang)
                toLang = LanguageManager.resolveLanguageCode(LanguageManager.TYPE_TEXT, fromLang, temp)
                updateLangShowText()
                saveLanguages()
                changeListener?.onLanguageChanged()
            }
        }
    }

    private fun saveLanguages() {
        if (!persistEnabled) return
        when (mode) {
            LanguageManager.TYPE_TEXT -> {
                PreferenceUtils.putString(AppApplication.application, "str_text_from_lang", fromLang)
                PreferenceUtils.putString(AppApplication.application, "str_text_to_lang", toLang)
            }
            LanguageManager.TYPE_IMAGE -> {
                PreferenceUtils.putString(AppApplication.application, "str_image_from_lang", fromLang)
                PreferenceUtils.putString(AppApplication.application, "str_image_to_lang", toLang)
            }
            LanguageManager.TYPE_SUBTITLE -> {
                SubtitleSettings.setLanguages(fromLang, toLang)
            }
        }
    }

    private fun updateLangShowText() {
        // The source name is looked up with mode but the target name always with TYPE_TEXT, the
        // same as in the dialog callback.
        fromLangText.text = LanguageManager.getLanguageName(mode, fromLang)
        toLangText.text = LanguageManager.getLanguageName(LanguageManager.TYPE_TEXT, toLang)
    }

    // ===== Getters =====

    fun getFromLang(): String = fromLang

    fun getFromLangText(): String = fromLangText.text.toString()

    fun getToLang(): String = toLang

    fun getToLangText(): String = toLangText.text.toString()

    // ===== Setters =====

    /**
     * 外部设置语言；persist 决定之后的更改是否持久化。
     */
    fun setLanguages(from: String, to: String, persist: Boolean) {
        this.fromLang = from
        this.toLang = to
        this.persistEnabled = persist
        // Only the labels are refreshed here; nothing is saved and the listener is not called,
        // even when persist is true.
        updateLangShowText()
    }
}
