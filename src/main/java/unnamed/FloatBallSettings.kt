package unnamed

import com.jalretec.translate.app.AppApplication

/**
 * 悬浮球设置，读自首选项（PrefKeys 的 INT_BALL_* 键）；设置改变后发送 BallConfigEvent。
 */
object FloatBallSettings {

    /** 透明度百分比，默认 100 */
    fun getAlphaPercent(): Int = PreferenceUtils.getInt(AppApplication.context, PrefKeys.INT_BALL_TRANSPARENT, 100)

    /** 大小百分比，默认 100 */
    fun getSizePercent(): Int = PreferenceUtils.getInt(AppApplication.context, PrefKeys.INT_BALL_SIZE, 100)

    /** 1 表示闲置 5 秒后自动收起 */
    fun isAutoCollapse(): Boolean = PreferenceUtils.getInt(AppApplication.context, PrefKeys.INT_BALL_AUTOHIDE, 0) == 1

    /** 停靠模式：1 贴边停靠，0 自由放置 */
    fun getBallMode(): Int = PreferenceUtils.getInt(AppApplication.context, PrefKeys.INT_BALL_EDGE, 1)
}
