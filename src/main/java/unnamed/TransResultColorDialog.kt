/*
 * Dialog for choosing a text/background colour pair from a three-column grid, a transparency level
 * on a seek bar, and a font size stepped with plus and minus buttons. Nothing is reported while
 * the user edits. The dismiss listener reads the adapter selection, the seek bar progress and the
 * font size field, then passes all four values to ColorSelectListener. The close button only
 * dismisses, so closing the dialog also reports the current choices.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalretec.translate.R
import com.jalretec.translate.widget.SeekbarView

class TransResultColorDialog(
    context: Context,
    private val title: String?,
    private val mTextColor: String?,
    private val mBackgroundColor: String?,
    private val mTransparent : Int,
    private val mFontSize : Int,
    private val listener: ColorSelectListener
) : BaseDialog(context) {

    private val colorAdapter: ColorAdapter = ColorAdapter(context)

    /**
     * Get the current font size
     */
    private fun readFontSize() : Int {
        // Fallback when the field text does not parse; for example, an empty or non-numeric field
        // makes toInt throw, and the size reads as the minimum.
        var ret = DBTranslate.DEFAULT_MIN_FONT_SIZE
        try {
            ret = findViewById<TextView>(R.id.et_min_fontsize).text.toString().toInt()
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * Change font size: Change by how many points
     */
    private fun changeFontSize(delta: Int) {
        val cur = readFontSize() + delta
        // Steps that leave the range are dropped. At FONT_SIZE_LIMIT, +1 keeps the shown value. If
        // the field does not parse, +1 gives DEFAULT_MIN_FONT_SIZE + 1.
        if (cur in DBTranslate.DEFAULT_MIN_FONT_SIZE..DBTranslate.FONT_SIZE_LIMIT) {
            findViewById<TextView>(R.id.et_min_fontsize).text = cur.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_trans_result_color)
        // Selection is seeded from the colours passed in before the adapter is attached below.
        colorAdapter.setColors(mTextColor, mBackgroundColor)
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = GridLayoutManager(context, 3)
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.dialog_title).text = title
        }
        findViewById<RecyclerView>(R.id.rl_list).adapter = colorAdapter
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
            onCloseClick(it)
        }
        // Every way of closing, the close button included, reaches onDismissed, which reports the
        // values.
        setOnDismissListener {
            onDismissed(it)
        }
        // The starting size is shown as given. Only the plus and minus steps are range-checked.
        findViewById<TextView>(R.id.et_min_fontsize).text = mFontSize.toString()
        findViewById<SeekbarView>(R.id.result_transparent).progress = mTransparent
        findViewById<ImageView>(R.id.min_fontsize_add).setOnClickListener {
            onIncreaseClick(it)
        }
        findViewById<ImageView>(R.id.min_fontsize_reduce).setOnClickListener {
            onReduceClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onReduceClick(view: View) {
        changeFontSize(-1)
    }

    private fun onIncreaseClick(view: View) {
        changeFontSize(1)
    }

    private fun onDismissed(dialog: DialogInterface) {
        // With no colour selected, both colour arguments are null, while transparency and font
        // size are still passed.
        listener.onSelected(colorAdapter.getSelectedColor()?.fontColor, colorAdapter.getSelectedColor()?.background,
            findViewById<SeekbarView>(R.id.result_transparent).progress, readFontSize())
    }

    interface ColorSelectListener {
        /**
         * Listening for color selection
         */
        fun onSelected(fontColor: String?, background: String?, transparent: Int, fontSize : Int)
    }

}
