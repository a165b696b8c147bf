package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.busevent.BallConfigEvent
import org.greenrobot.eventbus.EventBus

/**
 * The float ball settings: size (50 to 150 %), opacity (20 to 100 %), collapsing after 5 idle
 * seconds, and docking at the screen edge. Each change is stored and posted at once as a
 * BallConfigEvent, so a shown ball follows it.
 */
class SettingsDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = setHeadedContent(R.layout.dialog_float_ball_settings, R.string.float_ball_settings_title)
        root.findViewById<SeekBar>(R.id.sb_ball_size).bind(root.findViewById<TextView>(R.id.tv_ball_size), FloatBallSettings.getSizePercent() - 50,
            { context.getString(R.string.float_ball_size, it + 50) }) { changed(PrefKeys.INT_BALL_SIZE, it + 50) }
        root.findViewById<SeekBar>(R.id.sb_ball_alpha).bind(root.findViewById<TextView>(R.id.tv_ball_alpha), FloatBallSettings.getAlphaPercent() - 20,
            { context.getString(R.string.float_ball_alpha, it + 20) }) { changed(PrefKeys.INT_BALL_TRANSPARENT, it + 20) }
        root.findViewById<Switch>(R.id.sw_ball_auto_collapse).apply {
            isChecked = FloatBallSettings.isAutoCollapse()
            setOnCheckedChangeListener { _, checked -> changed(PrefKeys.INT_BALL_AUTOHIDE, if (checked) 1 else 0) }
        }
        root.findViewById<Switch>(R.id.sw_ball_edge).apply {
            isChecked = FloatBallSettings.getBallMode() != 0
            setOnCheckedChangeListener { _, checked -> changed(PrefKeys.INT_BALL_EDGE, if (checked) 1 else 0) }
        }
    }

    /** Stores the setting where FloatBallSettings reads it. */
    private fun changed(key: String, value: Int) {
        PreferenceUtils.putInt(context, key, value)
        EventBus.getDefault().post(BallConfigEvent())
    }
}
