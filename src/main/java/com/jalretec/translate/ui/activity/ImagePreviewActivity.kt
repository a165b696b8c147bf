/*
 * Shows exactly one image. The url extra becomes the only item of an ImagePreviewAdapter set on a
 * ViewPager2, and tapping that item finishes the activity.
 */
package com.jalretec.translate.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import unnamed.ImagePreviewAdapter
import unnamed.ItemClickSupport

/**
 * 大图预览：可缩放查看启动时传入的图片，点一下关闭
 */
class ImagePreviewActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_IMAGE_URL = "imageUrl"

        fun start(context: Context, url: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_IMAGE_URL, url)
            // Starting an activity from a context that is not an Activity requires a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.image_preview_activity

    override fun isStatusBarEnabled(): Boolean = false

    override fun initView() {}

    override fun initData() {
        val adapter = ImagePreviewAdapter(this)
        adapter.addItem(intent.getStringExtra(INTENT_KEY_IN_IMAGE_URL))
        adapter.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
                // position is ignored because there is only ever one page.
                finish()
            }
        })
        findViewById<ViewPager2>(R.id.vp_image_preview_pager).adapter = adapter
    }
}
