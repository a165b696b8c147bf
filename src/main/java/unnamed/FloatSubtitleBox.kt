/*
 * Shows a full-screen floating window holding a SubtitleCutView so the user can adjust a subtitle
 * crop area. show opens the window and then posts the given rect onto the cut view, and each rect
 * change moves the button row to sit above the area's right edge. The OK button stores the cut
 * view's screen rect in SubtitleSettings, hides the window and reports success with the area's top
 * Y on screen. The close button hides the window and reports false with 0. The window is built
 * once in init and reused by show and dismiss.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalretec.translate.R
import com.jalretec.translate.widget.SubtitleCutView

class FloatSubtitleBox(
    private val context: Context,
    private val listener: SubtitleBoxListener
) {
    private var popup: FloatWindow? = null

    interface SubtitleBoxListener {
        fun onResult(ok: Boolean, resultY: Int)
    }

    // 初始化弹窗和视图
    init {
        setupViews()
    }

    // 初始化并配置视图
    private fun setupViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_float_subtitle_box_area, null)
        popup = FloatWindow.Builder(context, contentView)
            .setOutsideTouchable(false)
            .setFocusable(false)
            .setPosition(0, 0)
            .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
            .build()
        popup?.contentView?.findViewById<ImageView>(R.id.btn_ok)?.setOnClickListener { onOkClick(it) }
        popup?.contentView?.findViewById<ImageView>(R.id.btn_close)?.setOnClickListener { onCloseClick(it) }
        popup?.contentView?.findViewById<SubtitleCutView?>(R.id.c_area)?.setOnRectChangedListener { left, top, right, bottom ->
            updateButtonPosition(left, top, right, bottom)
        }
    }

    // 确认按钮点击事件处理
    private fun onOkClick(view: View?) {
        // The rect and location are read before dismiss, and the settings are saved before the
        // listener runs, so the callback sees the new crop area.
        val rect = popup?.contentView?.findViewById<SubtitleCutView>(R.id.c_area)!!.screenRect
        val location = IntArray(2)
        popup?.contentView?.findViewById<View?>(R.id.c_area)?.getLocationOnScreen(location)
        SubtitleSettings.setCutArea(rect)
        dismiss()
        listener.onResult(true, location[1])
    }

    // 关闭按钮点击事件处理
    private fun onCloseClick(view: View?) {
        dismiss()
        listener.onResult(false, 0)
    }

    // 更新按钮位置
    private fun updateButtonPosition(left: Float, top: Float, right: Float, bottom: Float) {
        val params = popup?.contentView?.findViewById<LinearLayout?>(R.id.ll_btns)?.layoutParams as FrameLayout.LayoutParams
        val width = popup?.contentView?.findViewById<SubtitleCutView?>(R.id.c_area)?.width ?: 0
        // Aligns the button row's right edge with the area's: width 1080 and right 900 give a
        // margin of 180.
        params.rightMargin = (width - right).toInt() // 计算右边距
        val height = popup?.contentView?.findViewById<LinearLayout?>(R.id.ll_btns)?.height ?: throw NullPointerException()
        // Puts the buttons just above the area: top 50 with a 120 px row gives -70, which the
        // check below clamps to 0.
        params.topMargin = (top - height).toInt() // 计算顶边距
        if (params.topMargin < 0) {
            params.topMargin = 0
        }
        popup?.contentView?.findViewById<LinearLayout?>(R.id.ll_btns)?.layoutParams = params
    }

    // 应用裁剪矩形
    private fun applyCropRect(rect: Rect) {
        popup?.contentView?.findViewById<SubtitleCutView>(R.id.c_area)!!
            .setScreenRect(rect.left, rect.top, rect.right, rect.bottom)
    }

    // 关闭弹窗
    fun dismiss() {
        popup?.hide()
    }

    // 显示弹窗
    fun show(rect: Rect) {
        popup?.show()
        // Posting waits until the cut view has been laid out after show before applying the rect.
        popup?.contentView?.findViewById<SubtitleCutView?>(R.id.c_area)?.post { applyCropRect(rect) }
    }
}
