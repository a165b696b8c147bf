/*
 * Shows the translation of an image: the picture with its recognized lines drawn over it, and a
 * list of those lines below. The lines and the image path come from PhotoTransActivity as extras
 * and are given to both PhotoResultView and OcrResultAdapter. Selecting a line on the image
 * scrolls the list to the same index. Toolbar and bottom controls show or hide the original-image
 * layer, switch the list between views, and copy the source or translated text. Sharing posts all
 * the text to GenWordApi, saves the returned .docx file and shares it.
 */
package com.jalretec.translate.ui.activity

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.http.api.GenWordApi
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.OcrWordsLineBean
import com.jalretec.translate.widget.BoldTextView
import com.jalretec.translate.widget.PhotoResultView

import java.io.File

import unnamed.AppUtils
import unnamed.OcrLineProcessor
import unnamed.OcrResultAdapter
import unnamed.PathUtils
import unnamed.ShareUtils
import unnamed.ToastUtils

class PhotoTransResultActivity : AppActivity(), View.OnClickListener, OcrResultAdapter.OnItemSelectedListener {

    private var mPhotoTextView: TextView? = null
    /**
     * Holds the OCR lines shared by the image view, the adapter and the copy and share actions.
     */
    private var mWordsLineBeans: ArrayList<OcrWordsLineBean>? = null
    /**
     * The adapter is built when the activity object is constructed, with this activity as its item
     * listener.
     */
    private var mPhotoTransResultListAdapter = OcrResultAdapter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_trans_result
    }

    override fun onItemSelected(lineBean: OcrWordsLineBean, position: Int) {
    }

    /**
     * The label names what the next tap will do. When the button is selected, the original layer
     * is hidden and the label reads "显示原图"; otherwise the layer is visible and the label reads
     * "关闭原图".
     */
    private fun updateOriginalPhotoView() {
        val view = mPhotoTextView
        if (view != null && view.isSelected) {
            view.text = "显示原图"
            view.setTextColor(ContextCompat.getColor(this, R.color.color_main2))
        } else {
            mPhotoTextView?.text = "关闭原图"
            mPhotoTextView!!.setTextColor(ContextCompat.getColor(this, R.color.color_main))
        }
    }

    override fun initData() {
        // The image is decoded at full size, with no sampling, and the same line list is given to
        // both the image view and the adapter.
        mWordsLineBeans = intent.getParcelableArrayListExtra("data")
        findViewById<PhotoResultView>(R.id.image).setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("path")))
        findViewById<PhotoResultView>(R.id.image).setLines(mWordsLineBeans)

        mPhotoTransResultListAdapter.replaceItems(mWordsLineBeans)
    }

    override fun initView() {
        findViewById<View>(R.id.iv_back)?.setOnClickListener {
            finish()
        }

        // Set toolbar title
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.phototrans_result)

        findViewById<PhotoResultView>(R.id.image).setCheckedOnly(true)
        findViewById<PhotoResultView>(R.id.image).setSelectMode(true)
        // The selected index on the image is used directly as the list position, so both views
        // must hold the lines in the same order.
        findViewById<PhotoResultView>(R.id.image).setOnLineSelectListener {
            val index = findViewById<PhotoResultView>(R.id.image).getSelectedIndex()
            findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(index)
        }

        findViewById<RecyclerView>(R.id.list).setAdapter(mPhotoTransResultListAdapter)
        findViewById<RecyclerView>(R.id.list).setLayoutManager(LinearLayoutManager(this))

        mPhotoTextView = findViewById(R.id.toolbar_btn_right)
        mPhotoTextView?.visibility = View.VISIBLE
        // The button starts unselected, which matches the original layer being visible.
        mPhotoTextView!!.isSelected = false
        updateOriginalPhotoView()
        // Set right icon (selector)
        mPhotoTextView?.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_4)
        mPhotoTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.drawable.selector_icon_eye),
            null, null, null
        )

        // Each tap flips the selected state, then updates the label and the ll_origin visibility
        // to match.
        mPhotoTextView!!.setOnClickListener {
            mPhotoTextView!!.isSelected = !mPhotoTextView!!.isSelected
            updateOriginalPhotoView()

            // Toggle original photo display
            if (mPhotoTextView!!.isSelected) {
                findViewById<FrameLayout>(R.id.ll_origin).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.ll_origin).visibility = View.VISIBLE
            }
        }
        
        updateOriginalPhotoView()

        // Compare button
        findViewById<TextView>(R.id.compare).isSelected = true
        findViewById<TextView>(R.id.compare).setOnClickListener(this)

        // Copy buttons
        findViewById<TextView>(R.id.copy_originaltxt).setOnClickListener(this)
        findViewById<TextView>(R.id.copy_transtxt).setOnClickListener(this)

        findViewById<BoldTextView>(R.id.btn_share).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.compare -> {
                findViewById<TextView>(R.id.compare).isSelected = !findViewById<TextView>(R.id.compare).isSelected
                mPhotoTransResultListAdapter.setShowOriginal(findViewById<TextView>(R.id.compare).isSelected)
            }

            R.id.copy_originaltxt -> {
                // The source text is built by OcrLineProcessor from the current OCR engine and the
                // lines, with the last two arguments left null.
                val text = OcrLineProcessor.buildText(
                    OcrManager.qijiaEngine,
                    mWordsLineBeans!!,
                    null,
                    null
                )
                AppUtils.copyToClipboard(text)
                ToastUtils.show("复制成功")
            }

            R.id.copy_transtxt -> {
                // The translated text is joined separately from the source text.
                val transText = OcrLineProcessor.joinTrans(mWordsLineBeans!!)
                AppUtils.copyToClipboard(transText)
                ToastUtils.show("复制成功")
            }

            R.id.btn_share -> {
                // 收集翻译内容
                val sb = StringBuilder()
                // Each line adds its source text, a newline, its translation and a blank line, so
                // for two lines the result is "a\nA\n\nb\nB\n\n".
                mWordsLineBeans?.forEach { bean ->
                    sb.append(bean.texts).append("\n").append(bean.trans).append("\n\n")
                }
                val contentText = sb.toString()
                // Each line adds at least three newlines, so the text is empty only when the list
                // is null or has no lines.
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtils.show("没有翻译内容")
                    return
                }
                // The current time in milliseconds makes each generated document name distinct
                // inside the document directory.
                val downloadFile = File(PathUtils.getDocumentDir(), "${System.currentTimeMillis()}.docx")
                // The text is sent by POST, and the response body is written to downloadFile.
                EasyHttp.download(this)
                    .method(HttpMethod.POST)
                    .api(GenWordApi().apply { setText(contentText) })
                    .file(downloadFile)
                    .listener(object : OnDownloadListener {
                        override fun onDownloadFail(file: File?, throwable: Throwable?) {
                            ToastUtils.show("生成文档失败，请稍后重试")
                        }

                        override fun onDownloadProgressChange(file: File?, progress: Int) {
                        }

                        override fun onDownloadSuccess(file: File?) {
                            // The share uses the captured downloadFile rather than the callback's
                            // file argument.
                            ShareUtils.shareFile(this@PhotoTransResultActivity, downloadFile)
                        }
                    })
                    .start()
            }
        }
    }
}
