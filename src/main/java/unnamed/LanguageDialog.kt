/*
 * Keeps a working source/target pair, seeded from the constructor and changed only inside the
 * dialog until it is reported through the listener. onCreate looks up the views, attaches the
 * index list, then fills it and the labels. Tapping a label switches selectMode and reloads the
 * list. Picking a list entry sets that side, reports the pair at once and closes. The back button
 * reports only when the two codes differ, and the swap button only rewrites the labels. The views
 * are found in onCreate, so the methods that use them with !! need onCreate to have run first.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalretec.translate.R
import com.jalretec.translate.http.model.LanguageBean
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView

/**
 * Full-screen picker for a source/target language pair. selectMode 1 edits the source and any
 * other value edits the target. dialogType 0 picks screen translation languages (ScreenLanguageManager);
 * 1, 3 and 4 pick text, image and subtitle languages (LanguageManager), the target always from the
 * text list, as LanguageBarController names them.
 */
class LanguageDialog(
    context: Context,
    private val dialogType: Int,
    from: String,
    to: String,
    private var selectMode: Int,
    private val listener: LanguageSelectListener
) : Dialog(context, R.style.FullScreen_dialog), View.OnClickListener,
    LanguageIndexAdapter.OnLanguageClickListener {

    /**
     * Receives language codes, not display names.
     */
    interface LanguageSelectListener {
        fun onLanguagePairSelected(from: String, to: String)
    }

    /**
     * Working codes. List picks and the swap button change them; the caller sees them only through
     * the listener.
     */
    private var fromLanguage: String = from
    private var toLanguage: String = to

    private val adapter = LanguageIndexAdapter(this)

    /**
     * Null until onCreate assigns them.
     */
    private var fromLanguageView: TextView? = null
    private var toLanguageView: TextView? = null
    private var switchView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trans_language2)

        fromLanguageView = findViewById(R.id.tb_lang_form)
        toLanguageView = findViewById(R.id.tb_lang_to)
        switchView = findViewById(R.id.iv_trans_switch)

        switchView?.setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { v -> confirmSelection(v) }

        // The adapter is attached before refreshLanguageList gives it items.
        setupIndexList()

        fromLanguageView!!.setOnClickListener(this)
        toLanguageView!!.setOnClickListener(this)

        // Uses the constructor's selectMode, so the dialog opens on the side the caller asked for.
        refreshLanguageList()
        updateLanguageTexts()
    }


    override fun show() {
        super.show()
        // Attributes are changed after super.show() so that they apply to the window the dialog
        // now has.
        val window = window!!

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        // On API 28 and up the content may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        window.attributes = layoutParams


        val decor = window.decorView

        // Keeps the bottom dp_36 of the full-height window clear of content.
        decor.setPadding(
            0,
            0,
            0,
            context.resources.getDimensionPixelSize(R.dimen.dp_36)
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lays content out behind the status bar and asks for dark status bar icons, on a black
        // bar colour.
        decor.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.BLACK
    }

    /**
     * Bound to the back button. Equal codes show a toast and leave the dialog open; otherwise the
     * pair is reported and the dialog closes.
     */
    private fun confirmSelection(view: View) {
        if (TextUtils.equals(toLanguage, fromLanguage)) {
            ToastUtils.show("源语言与目标语言不能一致")
            return
        }
        listener.onLanguagePairSelected(fromLanguage, toLanguage)
        dismiss()
    }

    private fun updateLanguageTexts() {
        // The source name is looked up in dialogType's list, the target name always in the text
        // list (or the screen list for type 0).
        fromLanguageView!!.text = if (dialogType == 0) ScreenLanguageManager.getLanguageName(fromLanguage) else LanguageManager.getLanguageName(dialogType, fromLanguage)
        toLanguageView!!.text = if (dialogType == 0) ScreenLanguageManager.getLanguageName(toLanguage) else LanguageManager.getLanguageName(LanguageManager.TYPE_TEXT, toLanguage)
    }

    /** The common languages first, then all, of the list that the side being picked takes. */
    private fun languages(): List<LanguageBean> {
        // Type 0 uses the screen lists for both sides, whatever selectMode is. List.plus
        // concatenates, so a common language also appears again in the full list. Example: type 3
        // gives the image lists when selectMode is 1 and the text lists otherwise.
        if (dialogType == 0) return ScreenLanguageManager.getScreenNormalLanguages() + ScreenLanguageManager.getScreenLanguages()
        val type = if (selectMode == 1) dialogType else LanguageManager.TYPE_TEXT
        return LanguageManager.getNormalLanguages(type) + LanguageManager.getLanguages(type)
    }

    /**
     * Loads the list of the side being picked (see languages) and highlights that side's label.
     */
    private fun refreshLanguageList() {
        // Both branches load the same languages(); only the label colours differ. The side being
        // picked gets color_main2 and the other side color_main.
        if (selectMode == 1) {
            toLanguageView!!.setTextColor(ContextCompat.getColor(context, R.color.color_main))
            fromLanguageView!!.setTextColor(ContextCompat.getColor(context, R.color.color_main2))
            adapter.setItems(languages())
        } else {
            toLanguageView!!.setTextColor(ContextCompat.getColor(context, R.color.color_main2))
            fromLanguageView!!.setTextColor(ContextCompat.getColor(context, R.color.color_main))
            adapter.setItems(languages())
        }
    }

    /**
     * Sets up the fast-scroll index bar on the list when the layout contains it.
     */
    private fun setupIndexList() {
        val indexRecycler = findViewById<IndexFastScrollRecyclerView>(R.id.fast_scroller_recycler)
        if (indexRecycler != null) {
            indexRecycler.setLayoutManager(LinearLayoutManager(indexRecycler.getContext()))
            indexRecycler.setAdapter(adapter)
            indexRecycler.setIndexTextSize(12)
            indexRecycler.setIndexBarColor(R.color.white)
            indexRecycler.setIndexBarCornerRadius(0)
            indexRecycler.setIndexBarTransparentValue(0.4f)
            indexRecycler.setIndexbarWidth(60f)
            indexRecycler.setIndexbarVerticalMargin(100f)
            indexRecycler.setIndexbarHorizontalMargin(20f)
            indexRecycler.setPreviewPadding(0)
            indexRecycler.setIndexBarTextColor(R.color.color_setIndexBarTextColor)
            indexRecycler.setPreviewVisibility(false)
            indexRecycler.setIndexBarVisibility(true)
            indexRecycler.setIndexBarStrokeVisibility(true)
            indexRecycler.setIndexBarStrokeWidth(1)
            indexRecycler.setIndexBarStrokeColor(R.color.transparent)
            indexRecycler.setIndexbarHighLightTextColor(R.color.color_setIndexBarHighLightTextColor)
            indexRecycler.setIndexBarHighLightTextVisibility(true)
        }
        // Looks up the same view again and starts the list at its first entry.
        val listRecyclerView = findViewById<IndexFastScrollRecyclerView>(R.id.fast_scroller_recycler)
        listRecyclerView?.getLayoutManager()!!.scrollToPosition(0)
    }

    /**
     * A pick replaces only the side being edited and closes the dialog at once, without the
     * equality check that the back button makes.
     */
    override fun onLanguageSelected(language: LanguageBean) {
        if (selectMode == 1) {
            fromLanguage = language.code
        } else {
            toLanguage = language.code
        }
        listener.onLanguagePairSelected(fromLanguage, toLanguage)
        dismiss()
    }

    override fun onClick(v: View?) {
        // A click with no view is ignored.
        val viewId = v?.id ?: return

        if (viewId == R.id.tb_lang_form) {
            // 1 means the source is being edited and 2 the target; onLanguageSelected reads this
            // value.
            selectMode = 1
            refreshLanguageList()
        } else if (viewId == R.id.tb_lang_to) {
            selectMode = 2
            refreshLanguageList()
        } else if (viewId == R.id.iv_trans_switch) {
            // tmp keeps the old source. The new source is resolved from (old source, old target),
            // and the new target from (new source, old source), in that order.
            val tmp = fromLanguage
            fromLanguage = if (dialogType == 0) ScreenLanguageManager.resolveLanguage(tmp, toLanguage) else LanguageManager.resolveLanguageCode(dialogType, tmp, toLanguage)
            toLanguage = if (dialogType == 0) ScreenLanguageManager.resolveLanguage(fromLanguage, tmp) else LanguageManager.resolveLanguageCode(LanguageManager.TYPE_TEXT, fromLanguage, tmp)
            // Only the labels change. The list is not reloaded and the listener is not called
            // until a pick or the back button.
            updateLanguageTexts()
        }
    }
}
