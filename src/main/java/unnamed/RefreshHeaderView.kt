package unnamed

import android.content.Context
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The app's pull-to-refresh header: one line of text that tells the refresh state, in the colour
 * given to setColor.
 */
class RefreshHeaderView(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val stateView = TextView(context).apply { text = "下拉刷新" }

    init {
        addView(stateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    fun setColor(color: Int): RefreshHeaderView {
        stateView.setTextColor(color)
        return this
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        stateView.text = when (newState) {
            RefreshState.ReleaseToRefresh -> "释放立即刷新"
            RefreshState.RefreshReleased, RefreshState.Refreshing -> "正在刷新…"
            RefreshState.RefreshFinish -> "刷新完成"
            else -> "下拉刷新"
        }
    }
}
