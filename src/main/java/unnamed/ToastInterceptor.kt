package unnamed

/** Sees every toast before it is shown: logs it in debug mode and lets it through. */
open class ToastInterceptor {

    /** True stops the toast. */
    open fun intercept(text: CharSequence): Boolean {
        if (ToastUtils.isDebugMode()) {
            Logger.d("Toast", text.toString())
        }
        return false
    }
}
