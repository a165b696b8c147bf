/*
 * Defers inflating a layout until the container is first shown. The layout resource is read from
 * the android:layout attribute, and the view starts out GONE. The first setVisibility call with
 * any value other than GONE inflates that layout once, sizes it to this container and adds it as a
 * child. A StubListener, if one is set, is told of the inflation and of every visibility change.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jalretec.translate.R

import kotlin.jvm.JvmOverloads

/**
 * A lazy-inflating ViewStub: the layout is inflated the first time the view is made visible.
 */
class LazyViewStub @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    var inflatedView: View? = null
        private set
    private val layoutRes: Int
    private var listener: StubListener? = null

    interface StubListener {
        fun onInflate(stub: LazyViewStub, view: View)
        fun onVisibilityChanged(stub: LazyViewStub, visibility: Int)
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomViewStub)
        layoutRes = a.getResourceId(R.styleable.CustomViewStub_android_layout, 0)
        a.recycle()
        // 默认设置为不可见
        visibility = GONE
    }

    fun setListener(listener: StubListener?) {
        this.listener = listener
    }

    /**
     * 默认不显示, 当设置成显示的时候才会去做显示
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // INVISIBLE also triggers inflation, not only VISIBLE. Later calls skip this block because
        // inflatedView is already set.
        if (inflatedView == null && visibility != GONE) {
            inflatedView = LayoutInflater.from(context).inflate(layoutRes, this, false)
            val layoutParams = inflatedView!!.layoutParams as LayoutParams?
            if (layoutParams != null) {
                // 使用本控件的宽高
                layoutParams.width = this.layoutParams.width
                // this.layoutParams is dereferenced here, so the stub must already have layout
                // params when it is first shown.
                layoutParams.height = this.layoutParams.height
                // No gravity was given in the inflated layout.
                if (layoutParams.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                    // 默认居中
                    layoutParams.gravity = Gravity.CENTER
                }
                inflatedView!!.layoutParams = layoutParams
            }
            addView(inflatedView)
            if (listener != null) {
                listener!!.onInflate(this, inflatedView!!)
            }
        }
        // Runs on every call, after onInflate on the call that inflated.
        if (listener != null) {
            listener!!.onVisibilityChanged(this, visibility)
        }
    }

    /**
     * Changes visibility without inflating and without telling the listener.
     */
    fun setVisibilityDirect(visibility: Int) {
        super.setVisibility(visibility)
    }

    fun reset() {}
}
