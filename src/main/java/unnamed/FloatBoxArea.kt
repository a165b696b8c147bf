/*
 * Shows a full-screen floating window that cannot be dragged but takes touches, with a CutView
 * crop frame the user can adjust, and saves the chosen rectangle to TranslateSettings when the
 * close image is tapped. showArea makes the window visible first and then posts the starting
 * rectangle to the CutView, so the rectangle is set after layout. Confirming reads cropRect, saves
 * it and hides the window.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jalretec.translate.R
import com.jalretec.translate.widget.CutView

/** 裁减框区域 */
class FloatBoxArea(
    private val context: Context
) {
    /**
     * Built once in init and reused by every show and hide; it is never rebuilt.
     */
    private var popup: FloatWindow? = null

    init { initPopup() }

    /** 初始化popup */
    private fun initPopup() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_float_box_area, null)
        // 构建
        popup = FloatWindow.Builder(context, view)
            .setDraggable(false) // 设置不可拖动
            .setTouchable(true) // 可触摸：拖动裁减框、点确定
            .setPosition(0, 0)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .build()
        // 确定按钮点击
        popup?.contentView?.findViewById<ImageView>(R.id.close)?.setOnClickListener { onConfirmClick(it) }
    }

    /** 点击确定按钮 */
    private fun onConfirmClick(v: View) {
        // The !! throws if the popup or the c_area view is missing, so nothing is saved in that
        // case.
        val rect = popup?.contentView?.findViewById<CutView>(R.id.c_area)!!.cropRect
        // 保存截屏范围
        TranslateSettings.saveCaptureRect(rect)
        dismiss()
    }

    /** 正文在view布局完成后，再对布局内子view进行操作 */
    private fun applyCutRect(rect: Rect) {
        popup?.contentView?.findViewById<CutView>(R.id.c_area)!!.setCropRect(rect.left, rect.top, rect.right, rect.bottom)
    }

    /** 隐藏 */
    fun dismiss() {
        popup?.hide()
    }

    /** 展示 */
    fun showArea(rect: Rect) {
        // 显示悬浮窗
        popup?.show()
        // 可视时，在view上操作
        popup?.contentView?.findViewById<CutView>(R.id.c_area)?.apply {
            // 裁减框区域
            post { applyCutRect(rect) }
        }
    }
}
