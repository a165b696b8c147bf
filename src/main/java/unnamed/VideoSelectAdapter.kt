/*
 * Binds video entries into a two-column grid. Each cell loads a cover image from the item's path
 * through GlideHelper. It ticks the checkbox when selectedVideos holds an equal item, and it shows
 * the formatted duration and file size. Each holder finds its child views lazily, the first time
 * they are used, and keeps them across later binds. Selection is read only while binding, so a
 * changed selectedVideos list appears in a cell only after that cell is bound again.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.VideoSelectActivity
import com.jalretec.translate.widget.PlayerView

/**
 * 视频选择列表的适配器
 */
internal class VideoSelectAdapter(context: Context, private val selectedVideos: List<VideoSelectActivity.VideoBean>) : BaseGridAdapter<VideoSelectActivity.VideoBean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // viewType is ignored, so every cell uses the same holder and layout.
        return VideoViewHolder()
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }


    inner class VideoViewHolder : BaseViewHolder(R.layout.video_select_item) {

        // 封面图片
        private val imageView by lazy {
            // The safe calls in onBindView skip any of these views that comes back null.
            findViewById<ImageView>(R.id.iv_video_select_image)
        }

        // 选择框
        private val checkBox by lazy {
            findViewById<CheckBox>(R.id.iv_video_select_check)
        }
        // 时长显示
        private val durationView by lazy {
            findViewById<TextView>(R.id.tv_video_select_duration)
        }
        // 文件大小显示
        private val sizeView by lazy {
            findViewById<TextView>(R.id.tv_video_select_size)
        }

        override fun onBindView(position: Int) {
            // The same item drives the image, duration and size. The checkbox looks the item up
            // again by position.
            val item = getItem(position)

            imageView?.let { image ->
                GlideHelper.with(this@VideoSelectAdapter.context)
                    .load(item.path)
                    .into(image)
            }

            // Checked when selectedVideos contains an equal item.
            checkBox?.let { checkBox ->
                checkBox.isChecked = selectedVideos.contains(getItem(position))
            }

            // 绑定时长
            durationView?.text = PlayerView.formatMillisecond(item.duration.toInt())

            // 绑定大小
            sizeView?.text = FormatUtil.getVideoSize(item.size)
        }
    }


}
