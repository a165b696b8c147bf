/*
 * Lists a fixed set of colour choices as tappable rows and remembers one selection, which
 * getSelectedColor hands back. Both setColors and a tap replace the selection and rebind every
 * row, so the check mark moves to the new choice.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.http.model.ResultColorBean

/**
 * The colour choices of TransResultColorDialog, each shown in its own colours; a tap selects one.
 * The first choice has no colours: the result then takes the colours of the original text.
 */
class ColorAdapter(private val context: Context) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * Each entry holds a title, a font colour and a background as hex strings; setColors matches
     * against these exact strings.
     */
    private val colors = listOf(
        ResultColorBean("原文配色", null, null),
        ResultColorBean("白底黑字", "#000000", "#FFFFFF"),
        ResultColorBean("黑底白字", "#FFFFFF", "#000000"),
        ResultColorBean("黄底黑字", "#000000", "#FFEB3B"),
        ResultColorBean("蓝底白字", "#FFFFFF", "#1E88E5"),
        ResultColorBean("绿底白字", "#FFFFFF", "#43A047")
    )
    private var selected: ResultColorBean? = null

    /** Selects the choice with these colours; none is selected when no choice has them. */
    fun setColors(fontColor: String?, background: String?) {
        // Matching is plain string equality on both colours, so null with null selects the first
        // choice, and a colour spelled differently, such as lower-case hex, matches nothing.
        selected = colors.find { it.fontColor == fontColor && it.background == background }
        notifyDataSetChanged()
    }

    fun getSelectedColor(): ResultColorBean? = selected

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder =
        ColorViewHolder(TextView(context).apply {
            // Density is truncated before scaling: at density 2.75 the padding is 2 × 10 = 20 px,
            // not 27.
            val padding = resources.displayMetrics.density.toInt() * 10
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
        })

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        // The selected row's title gets a check mark in front.
        holder.colorView.text = if (color == selected) "✓ ${color.title}" else color.title
        // The first choice has no colours of its own, so it is drawn dark grey on light grey.
        holder.colorView.setTextColor(if (color.fontColor == null) Color.DKGRAY else Color.parseColor(color.fontColor))
        holder.colorView.setBackgroundColor(if (color.background == null) Color.LTGRAY else Color.parseColor(color.background))
        // Each bind sets a new listener, so the listener holds this row's choice.
        holder.colorView.setOnClickListener {
            selected = color
            notifyDataSetChanged()
        }
    }

    class ColorViewHolder(val colorView: TextView) : RecyclerView.ViewHolder(colorView)
}
