package unnamed

import android.content.Context
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The app's load-more footer: one line of text that tells the loading state, or that there is no
 * more data.
 */
class RefreshFooterView(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {

    private val stateView = TextView(context).apply { text = "上拉加载更多" }
    private var noMoreData = false

    init {
        addView(stateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        stateView.text = if (noMoreData) "没有更多数据了" else "上拉加载更多"
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        stateView.text = when (newState) {
            RefreshState.ReleaseToLoad -> "释放立即加载"
            RefreshState.LoadReleased, RefreshState.Loading -> "正在加载…"
            RefreshState.LoadFinish -> "加载完成"
            else -> "上拉加载更多"
        }
    }
}
