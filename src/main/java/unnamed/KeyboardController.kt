/*
 * Default methods that let any implementer show, hide or toggle the soft keyboard for a view. Each
 * one returns silently when the view is null or when the input method service comes back null.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** 软键盘控制 */
interface KeyboardController {
    /** 展示键盘 */
    fun showKeyboard(view: View?) {
        if (view == null) return
        // The cast to a nullable type lets a null service fall through to the elvis return instead
        // of throwing.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                ?: return
        // SHOW_FORCED 表示强制显示软键盘
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /** 隐藏键盘 */
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                ?: return
        // HIDE_NOT_ALWAYS：隐藏窗口，除非它是被强制打开的
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /** 展示/隐藏键盘 */
    fun toggleSoftInput(view: View?) {
        // The view is only checked here and used to reach the service; the toggle call itself does
        // not take it.
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                ?: return
        // 切换软键盘的显示状态，不带任何标志
        imm.toggleSoftInput(0, 0)
    }
}
