/*
 * Dialog over HomeActivity with a close button, a camera button and a gallery button. onCreate
 * sets the layout and sends all three to onClick, which calls takePhoto or pickImage on the
 * activity and then dismisses.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.HomeActivity

/**
 * 相机功能选择弹窗
 */
class SelectPhotoDialog(private val activity: HomeActivity) : BaseDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_select_photo)
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_camera).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_photo).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_close -> dismiss()
            R.id.btn_camera -> {
                // Each action button also dismisses the dialog, so one tap leads to one action.
                activity.takePhoto()
                dismiss()
            }
            R.id.btn_photo -> {
                activity.pickImage()
                dismiss()
            }
        }
    }
}
