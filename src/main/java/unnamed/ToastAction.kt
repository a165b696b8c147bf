package unnamed

import androidx.annotation.StringRes

/** Toasts for activities and fragments. */
interface ToastAction {

    fun toast(text: CharSequence?) = ToastUtils.show(text)

    fun toast(@StringRes id: Int) = ToastUtils.show(id)
}
