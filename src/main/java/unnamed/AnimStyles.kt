package unnamed

/** Window animation styles for dialogs. */
object AnimStyles {
    /** The platform's dialog animation. */
    fun defaultAnim(): Int = android.R.style.Animation_Dialog
}
