package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.jalretec.translate.R

/**
 * Auto translation: on or off, the seconds between two captures and the seconds a result stays
 * shown, both in half seconds from 0.5 to 10. The values are reported when the dialog closes.
 */
class TransAutoDialog(
    context: Context,
    private val transAuto: Int,
    private var interval: Float,
    private var duration: Float,
    private val listener: OnAutoSelectListener
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = setHeadedContent(R.layout.dialog_trans_auto, R.string.trans_auto_title)
        val autoSwitch = root.findViewById<Switch>(R.id.sw_trans_auto)
        autoSwitch.isChecked = transAuto == 1
        root.findViewById<SeekBar>(R.id.sb_trans_interval).bind(root.findViewById<TextView>(R.id.tv_trans_interval), (interval * 2).toInt() - 1,
            { context.getString(R.string.trans_auto_interval, ((it + 1) / 2f).toString()) }) { interval = (it + 1) / 2f }
        root.findViewById<SeekBar>(R.id.sb_trans_duration).bind(root.findViewById<TextView>(R.id.tv_trans_duration), (duration * 2).toInt() - 1,
            { context.getString(R.string.trans_auto_duration, ((it + 1) / 2f).toString()) }) { duration = (it + 1) / 2f }
        setOnDismissListener { listener.onSelected(if (autoSwitch.isChecked) 1 else 0, interval, duration) }
    }

    interface OnAutoSelectListener {
        fun onSelected(transAuto: Int, interval: Float, displayDuration: Float)
    }
}

/**
 * Sets the bar to progress and shows format(progress) in label, again on every move; each move the
 * user makes goes to onChange.
 */
internal fun SeekBar.bind(label: TextView, progress: Int, format: (Int) -> String, onChange: (Int) -> Unit) {
    this.progress = progress
    label.text = format(progress)
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            label.text = format(value)
            if (fromUser) onChange(value)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}
