package com.jalretec.translate.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The transparency bar of the result colour dialog: a seek bar from 0 to 100 (percent).
 */
class SeekbarView(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs)
