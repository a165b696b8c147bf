/*
 * Decodes the source file into CropImageView. On OK it takes the view's crop, trims it to the
 * requested ratio around its center, writes it as a JPEG in cacheDir, and returns the file's Uri
 * and name. Cancel finishes with no data, which start passes to neither callback method. Decode,
 * crop and save failures finish with an error text that reaches onError.
 */
package com.jalretec.translate.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.widget.CropImageView
import java.io.File
import unnamed.AttachableActivity

/**
 * 图片裁剪：在图片上框选区域，确定后按要求的宽高比从选区中间截取，存成文件交给 Callback
 */
class ImageCropActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_SOURCE_PATH = "sourcePath"
        private const val INTENT_KEY_IN_CROP_RATIO_X = "cropRatioX"
        private const val INTENT_KEY_IN_CROP_RATIO_Y = "cropRatioY"
        private const val INTENT_KEY_OUT_FILE_URI = "fileUri"
        private const val INTENT_KEY_OUT_FILE_NAME = "fileName"
        private const val INTENT_KEY_OUT_ERROR = "error"

        fun start(activity: AttachableActivity, file: File, cropRatioX: Int, cropRatioY: Int, callback: Callback) {
            val intent = Intent(activity, ImageCropActivity::class.java)
                .putExtra(INTENT_KEY_IN_SOURCE_PATH, file.path)
                .putExtra(INTENT_KEY_IN_CROP_RATIO_X, cropRatioX)
                .putExtra(INTENT_KEY_IN_CROP_RATIO_Y, cropRatioY)
            activity.startActivityForResult(intent, object : AttachableActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    val uri = data?.getParcelableExtra<Uri>(INTENT_KEY_OUT_FILE_URI)
                    if (resultCode == RESULT_OK && uri != null) {
                        // The name is always put next to the Uri, so the non-null assertion holds
                        // for results from this activity.
                        callback.onCrop(uri, data.getStringExtra(INTENT_KEY_OUT_FILE_NAME)!!)
                    } else {
                        data?.getStringExtra(INTENT_KEY_OUT_ERROR)?.let { callback.onError(it) }
                    }
                }
            })
        }
    }

    interface Callback {
        fun onCrop(fileUri: Uri, fileName: String)
        fun onError(details: String)
    }

    private val cropView: CropImageView? by lazy { findViewById(R.id.iv_image_crop) }

    override fun getLayoutId(): Int = R.layout.image_crop_activity

    override fun initView() {
        setOnClickListener(findViewById(R.id.tv_image_crop_cancel), findViewById(R.id.tv_image_crop_ok))
    }

    override fun initData() {
        // decodeFile returns null for a missing path or an image it cannot decode.
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra(INTENT_KEY_IN_SOURCE_PATH))
        if (bitmap == null) {
            finishWithError("图片读取失败")
            return
        }
        cropView?.setCropBitmap(bitmap)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_image_crop_cancel) {
            finish()
            return
        }
        // A comparison with true also covers a missing cropView.
        if (cropView?.isCropAreaValid() != true) {
            toast("请选择裁剪区域")
            return
        }
        val selected = cropView!!.crop()
        if (selected == null) {
            finishWithError("图片裁剪失败")
            return
        }
        // 例如选区 300x200、比例 1:1 时取中间的 200x200
        val ratioX = intent.getIntExtra(INTENT_KEY_IN_CROP_RATIO_X, 0)
        val ratioY = intent.getIntExtra(INTENT_KEY_IN_CROP_RATIO_Y, 0)
        var width = selected.width
        var height = selected.height
        // A ratio of 0 on either side, which is also the default when an extra is missing, keeps
        // the whole selection.
        if (ratioX > 0 && ratioY > 0) {
            // With integer math, a 400x300 selection at 16:9 gives width min(400, 300*16/9=533) =
            // 400, and height 400*9/16 = 225.
            width = minOf(width, height * ratioX / ratioY)
            height = width * ratioY / ratioX
        }
        // Offsets center the trimmed area; the 400x225 example starts at x 0 and y (300-225)/2 =
        // 37.
        val bitmap = Bitmap.createBitmap(selected, (selected.width - width) / 2, (selected.height - height) / 2, width, height)
        // The timestamped name gives each crop its own file.
        val file = File(cacheDir, "image_crop_" + System.currentTimeMillis() + ".jpg")
        // compress reports false on failure, and runCatching maps stream errors to false as well;
        // JPEG quality is 90.
        val saved = runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.getOrDefault(false)
        if (!saved) {
            finishWithError("图片保存失败")
            return
        }
        setResult(RESULT_OK, Intent().putExtra(INTENT_KEY_OUT_FILE_URI, Uri.fromFile(file)).putExtra(INTENT_KEY_OUT_FILE_NAME, file.name))
        finish()
    }

    private fun finishWithError(details: String) {
        setResult(RESULT_CANCELED, Intent().putExtra(INTENT_KEY_OUT_ERROR, details))
        finish()
    }
}
