/*
 * Holds a dialog builder that always opens the copy_dialog layout at the bottom of the screen with
 * the default animation style.
 */
package unnamed

import android.content.Context
import android.view.Gravity

import com.jalretec.translate.R

class CopyDialogs {

    class CopyDialogBuilder(context: Context) : BaseDialog.Builder<CopyDialogBuilder>(context) {
        init {
            setContentView(R.layout.copy_dialog)
            setAnimStyle(AnimStyles.defaultAnim())
            setGravity(Gravity.BOTTOM)
        }
    }

}
