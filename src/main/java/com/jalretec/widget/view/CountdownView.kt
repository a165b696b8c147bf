package com.jalretec.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "send code" button: start() disables it and shows the seconds left, once a second, for 60
 * seconds; then its own text comes back and it can be pressed again.
 */
class CountdownView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), Runnable {

    private var label: CharSequence? = null
    private var secondsLeft = 0

    fun start() {
        removeCallbacks(this)
        if (secondsLeft == 0) label = text
        secondsLeft = 60
        isEnabled = false
        run()
    }

    override fun run() {
        if (secondsLeft == 0) {
            text = label
            isEnabled = true
            return
        }
        text = "${secondsLeft--} s"
        postDelayed(this, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }
}
