package unnamed

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.jalretec.translate.app.AppApplication

/**
 * 屏幕的实际尺寸（含状态栏和导航栏，与截屏一致），随屏幕方向变化。
 */
object ScreenUtils {

    private fun metrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        (AppApplication.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    @JvmStatic
    fun getScreenWidth(): Int = metrics().widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics().heightPixels

    fun getDensityDpi(): Int = metrics().densityDpi
}
