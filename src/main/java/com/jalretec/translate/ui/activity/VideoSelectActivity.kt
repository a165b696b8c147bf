package com.jalretec.translate.ui.activity

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import unnamed.ItemClickSupport
import unnamed.VideoSelectAdapter

/**
 * 视频选择：列出相册中的视频，点选后确定，选中的路径以 "videoList" 返回
 */
class VideoSelectActivity : AppActivity(), ItemClickSupport.OnItemClickListener {

    data class VideoBean(val path: String, val duration: Long, val size: Long)

    private val allVideos = ArrayList<VideoBean>()
    private val selectVideos = ArrayList<VideoBean>()
    private val adapter by lazy { VideoSelectAdapter(this, selectVideos) }

    override fun getLayoutId(): Int = R.layout.video_select_activity

    override fun initView() {
        setTitle(R.string.video_select_title)
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_video_select_list).adapter = adapter
        setOnClickListener(findViewById(R.id.btn_video_select_ok))
    }

    override fun initData() {
        Thread {
            val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE)
            contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC")?.use {
                while (it.moveToNext()) {
                    allVideos.add(VideoBean(it.getString(0), it.getLong(1), it.getLong(2)))
                }
            }
            runOnUiThread { allVideos.forEach { adapter.addItem(it) } }
        }.start()
    }

    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
        val video = allVideos[position]
        if (!selectVideos.remove(video)) selectVideos.add(video)
        adapter.notifyItemChanged(position)
    }

    override fun onClick(view: View) {
        setResult(RESULT_OK, Intent().putStringArrayListExtra("videoList", ArrayList(selectVideos.map { it.path })))
        finish()
    }
}
