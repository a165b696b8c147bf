package com.jalretec.translate.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import java.util.Locale

/**
 * Video player view; formatMillisecond gives a duration as m:ss, or h:mm:ss from one hour on.
 */
class PlayerView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {

    companion object {
        fun formatMillisecond(millisecond: Int): String {
            val seconds = millisecond / 1000
            return if (seconds >= 3600) {
                String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            } else {
                String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
            }
        }
    }
}
