package com.jalretec.translate.ui.activity

/**
 * 视频选择：相册中的一个视频（路径、时长、大小）
 */
class VideoSelectActivity {

    data class VideoBean(val path: String, val duration: Long, val size: Long)
}
