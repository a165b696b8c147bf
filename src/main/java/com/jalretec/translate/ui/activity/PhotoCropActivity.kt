/*
 * Lets the user pick a region of a photo and sends that region on to be translated. The image path
 * arrives as the "path" extra and is decoded at a reduced size into the CropImageView. The three
 * option buttons change the selection or rotate the image in that view. The translate button first
 * checks the translation quota, then writes the cropped bitmap to a JPEG in the image cache. It
 * then opens PhotoTransActivity with both the cropped and the original path and closes this page.
 */
package com.jalretec.translate.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView

import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.widget.BoldTextView
import com.jalretec.translate.widget.CropImageView

import java.io.File

import unnamed.BitmapUtils
import unnamed.LanguageBarController
import unnamed.LanguageManager
import unnamed.PathUtils
import unnamed.ToastUtils

class PhotoCropActivity : AppActivity(), View.OnClickListener {

    private var mLanguageHelper: LanguageBarController? = null
    private var mFilePath = ""

    override fun getLayoutId(): Int = R.layout.activity_photo_crop

    override fun initData() {
        // A missing extra becomes an empty path, which initBitmap still tries to decode.
        mFilePath = intent.getStringExtra("path") ?: ""
        initBitmap(mFilePath)
    }

    /**
     * Calculate image sample size
     * If any side > 1000, scale down so the longer side is about 1000
     */
    private fun calculateSampleSize(options: BitmapFactory.Options): Int {
        // The sample size is the longer side divided by THRESHOLD using integer division. A
        // 2500x1800 image gives 2500/1000 = 2, a 1999x500 image gives 1, and a 900x700 image skips
        // the branch and keeps 1.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > THRESHOLD || width > THRESHOLD) {
            inSampleSize = if (height > width) height / THRESHOLD else width / THRESHOLD
        }
        // Inside the branch the long side is over 1000, so the quotient is at least 1; this guard
        // keeps the result at 1 or above in every case.
        if (inSampleSize < 1) {
            inSampleSize = 1
        }
        return inSampleSize
    }

    private fun initBitmap(path: String) {
        // The first decode has inJustDecodeBounds set, so it only fills outWidth and outHeight for
        // calculateSampleSize. The flag has to be cleared before the second decode, or that decode
        // would return no bitmap.
        val options = BitmapFactory.Options().apply {
            // Read the image bounds first so the sample size can be computed
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, this)
            inJustDecodeBounds = false
            inSampleSize = calculateSampleSize(this)
        }
        // If the path is empty or cannot be decoded, the bitmap is null and is handed to the crop
        // view as it is.
        val bitmap: Bitmap? = BitmapFactory.decodeFile(path, options)
        // The "autocrop" extra defaults to false; PhotoTransActivity's failure path reopens this
        // page without it.
        findViewById<CropImageView>(R.id.iv_crop).setAutoCrop(intent.getBooleanExtra("autocrop", false))
        findViewById<CropImageView>(R.id.iv_crop).setCropBitmap(bitmap)
    }

    override fun initView() {
        mLanguageHelper = LanguageBarController(this, findViewById(R.id.toolbar), LanguageManager.TYPE_IMAGE)
        findViewById<TextView>(R.id.tv_autoselect).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fullselect).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rotate).setOnClickListener(this)
        findViewById<BoldTextView>(R.id.btn_trans).setOnClickListener(this)
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_autoselect -> findViewById<CropImageView>(R.id.iv_crop).autoSelect()

            R.id.tv_fullselect -> findViewById<CropImageView>(R.id.iv_crop).selectFull()

            R.id.tv_rotate -> findViewById<CropImageView>(R.id.iv_crop).rotate()

            R.id.btn_trans -> {
                // When the quota check fails, the tap does nothing further here.
                if (!AccountManager.getInstance().checkTranslateQuota(this)) {
                    return
                }
                startTrans()
            }
        }
    }

    private fun startTrans() {
        // Both an invalid crop area and a null crop result end in the same toast, and the page
        // stays open.
        if (findViewById<CropImageView>(R.id.iv_crop).isCropAreaValid()) {
            val bitmap = findViewById<CropImageView>(R.id.iv_crop).crop()

            if (bitmap != null) {
                // Generate crop image file to pass to the next activity
                val cropFile = File(PathUtils.getImageCacheDir(), "croped.jpg")
                if (!cropFile.exists()) {
                    cropFile.createNewFile()
                }
                BitmapUtils.saveBitmap(bitmap, cropFile, Bitmap.CompressFormat.JPEG, true)

                val intent = Intent(this, PhotoTransActivity::class.java).apply {
                    putExtra("path", cropFile.path)
                    // "orgpath" keeps the uncropped image, so PhotoTransActivity can reopen this
                    // page on the full photo if translation fails.
                    putExtra("orgpath", mFilePath)
                }

                startActivity(intent)
                // Finishing removes the crop page from the back stack.
                finish()

            } else {
                ToastUtils.show("操作失败，请重新选择区域")
            }
        } else {
            ToastUtils.show("操作失败，请重新选择区域")
        }
    }

    companion object {
        private const val THRESHOLD = 1000
    }

}
