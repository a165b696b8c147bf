package unnamed

/** Soft keyboard state changes. */
class KeyboardWatcher {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)

        fun onSoftKeyboardClosed()
    }
}
