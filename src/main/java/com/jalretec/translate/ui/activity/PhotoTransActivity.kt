/*
 * Shows the cropped image with a repeating scan animation while its text is recognized and
 * translated. After the view is set up, an OCR request is started for the file, either at once or
 * after a posted delay. The request goes to ImageTranslateTask, which reports back through
 * onSuccess or onFailure. On success the recognized lines are forwarded to
 * PhotoTransResultActivity; on failure the crop page is reopened on the original photo. In both
 * cases this page finishes, and onDestroy stops the animation and any pending request.
 */
package com.jalretec.translate.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ocr.bean.OcrResp
import com.jalretec.translate.ocr.bean.OcrWordsLineBean

import java.io.File

import unnamed.AttachableActivity
import unnamed.ImageTranslateTask
import unnamed.LanguageManager
import unnamed.ToastUtils

class PhotoTransActivity : AttachableActivity(), ImageTranslateTask.Callback {
    
    /**
     * The cropped image path is used for display, for the OCR upload and for the result page.
     */
    private var filePath: String = ""
    private var scanAnimator: ValueAnimator? = null
    
    companion object {
        private const val THRESHOLD = 1000
    }
    
    override fun getLayoutId(): Int = R.layout.activity_photo_trans

    override fun initData() {}

    override fun initView() {
        // The extras are read in initView, because initData is empty.
        filePath = intent.getStringExtra("path") ?: ""
        
        initBitmap(filePath)
        
        // Launch image translation, delayed if a delay is configured
        if (AccountManager.getInstance().getUserId() > 0) {
            window.decorView.postDelayed(translateRunnable, AccountManager.getInstance().getUserId())
        } else {
            translateRunnable.run()
        }
    }
    
    /**
     * The Runnable is one property instance, so the same object that is posted can be removed in
     * onDestroy. As a property initializer it is already set when initView runs.
     */
    private val translateRunnable = Runnable {
        startOcrRequest()
    }
    
    /**
     * Every key is consumed, including Back. The page is left through onSuccess or onFailure,
     * which both call finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Intercept key presses during translation
        return true
    }
    
    override fun onDestroy() {
        super.onDestroy()
        scanAnimator?.cancel()
        // This keeps a still-delayed request from starting after the activity is gone.
        window.decorView.removeCallbacks(translateRunnable)
    }
    
    /**
     * Calculate image sample size
     */
    private fun calculateSampleSize(options: BitmapFactory.Options): Int {
        // The longer side is divided by THRESHOLD: a 3200x2400 image gives 3, and anything up to
        // 1000 on both sides stays at 1.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        
        if (height > THRESHOLD || width > THRESHOLD) {
            inSampleSize = if (height > width) {
                height / THRESHOLD
            } else {
                width / THRESHOLD
            }
        }
        
        if (inSampleSize < 1) {
            inSampleSize = 1
        }
        
        return inSampleSize
    }
    
    /**
     * Load and display image
     */
    private fun initBitmap(path: String) {
        // The two decodes work the same way as in PhotoCropActivity: the bounds-only pass sizes
        // inSampleSize for the real decode.
        val options = BitmapFactory.Options().apply {
            // Read the image bounds first so the sample size can be computed
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, this)
            inJustDecodeBounds = false
            inSampleSize = calculateSampleSize(this)
        }
        
        val bitmap: Bitmap? = BitmapFactory.decodeFile(path, options)
        findViewById<ImageView>(R.id.imageview).setImageBitmap(bitmap)
        
        // Start scan animation
        findViewById<View>(R.id.scan).post {
            startScanAnimation()
        }
    }
    
    /**
     * Start scan animation
     */
    private fun startScanAnimation() {
        val scanView = findViewById<View>(R.id.scan)
        // The height is captured once at the start; later resizes are not picked up.
        val parentHeight = scanView.height
        
        // The scan view's height grows from 0 to the captured height every 2000 ms and restarts.
        // With an 800 px height, progress 0.25 sets it to 200 px.
        scanAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val newHeight = (parentHeight * progress).toInt()
                
                val layoutParams = scanView.layoutParams
                layoutParams.height = newHeight
                scanView.layoutParams = layoutParams
            }
            start()
        }
    }

    /**
     * Start OCR recognition
     */
    private fun startOcrRequest() {
        // The source and target languages are read from LanguageManager at the moment the request
        // starts, and this activity receives the callback.
        ImageTranslateTask(this).translateImage(
            File(filePath),
            this,
            LanguageManager.getImageFromLang(),
            LanguageManager.getImageToLang()
        )
    }
    
    override fun onSuccess(ocrResp: OcrResp) {
        ToastUtils.show("翻译成功")
        
        val intent = Intent(this, PhotoTransResultActivity::class.java).apply {
            putExtra("path", filePath)
            // The recognized lines go on as a parcelable list together with the cropped image
            // path.
            putParcelableArrayListExtra("data", ocrResp.wordsLineBeans as ArrayList<OcrWordsLineBean>)
        }
        
        startActivity(intent)
        finish()
    }
    
    override fun onFailure(ocrResp: OcrResp) {
        ToastUtils.show(ocrResp.msg ?: "翻译失败，请重试")
        
        // Return to crop page
        val intent = Intent(this, PhotoCropActivity::class.java).apply {
            // "orgpath" is read from this activity's own intent, as set by PhotoCropActivity, so
            // the user recrops from the full photo.
            putExtra("path", getIntent().getStringExtra("orgpath"))
        }
        startActivity(intent)
        finish()
    }
}
