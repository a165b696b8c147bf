package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalretec.translate.R

/**
 * The language bar of the home tab: the screen translation's source and target languages and the
 * swap button. A tap on a language opens LanguageDialog of this mode; picks and swaps are saved to
 * the translate settings.
 */
class LanguagePicker(private val context: Context, view: View, private val mode: Int) : View.OnClickListener {

    private val settings = AppConfigManager.getInstance().store
    private val fromView: TextView = view.findViewById(R.id.tb_lang_form)
    private val toView: TextView = view.findViewById(R.id.tb_lang_to)

    init {
        fromView.setOnClickListener(this)
        toView.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_trans_switch).setOnClickListener(this)
        updateTexts()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_trans_switch) {
            val from = settings.from
            settings.from = ScreenLanguageManager.resolveLanguage(from, settings.to)
            settings.to = ScreenLanguageManager.resolveLanguage(settings.from, from)
            updateTexts()
            return
        }
        LanguageDialog(context, mode, settings.from, settings.to, if (v.id == R.id.tb_lang_form) 1 else 2,
            object : LanguageDialog.LanguageSelectListener {
                override fun onLanguagePairSelected(from: String, to: String) {
                    settings.from = from
                    settings.to = to
                    updateTexts()
                }
            }).show()
    }

    private fun updateTexts() {
        fromView.text = ScreenLanguageManager.getLanguageName(settings.from)
        toView.text = ScreenLanguageManager.getLanguageName(settings.to)
    }
}
