/*
 * A LinearLayoutManager for picker wheels. It sizes the RecyclerView to maxItem copies of the
 * first item and pads it so the end items can reach the centre. LinearSnapHelper settles scrolls
 * on one item. Each child is scaled, and optionally faded, by its distance from the centre, both
 * after layout and on every scroll step. When scrolling stops, the snapped position goes to
 * OnPickListener. Instances come from Builder, and attaching to a window supplies the recyclerView
 * reference that onMeasure and the pick callback depend on.
 */
package com.jalretec.translate.manager

import android.content.Context
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * 设置缩放因子和显示的个数的 LinearLayoutManager
 * 功能描述：缩放中间的 item
 */
class PickerLayoutManager private constructor(context: Context?, orientation: Int,
                                              reverseLayout: Boolean, private val maxItem: Int,
                                              private val scale: Float, private val alphaEnabled: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Non-null only between attach and detach; onMeasure dereferences it with !!.
     */
    private var recyclerView: RecyclerView? = null
    private var listener: OnPickListener? = null

    // 辅助类
    private val snapHelper = LinearSnapHelper()

    /**
     * Defaults are vertical, three visible items, edge scale 0.6, fading on and no listener. bind
     * installs a freshly built manager.
     */
    class Builder constructor(private val context: Context) {
        private var orientation = RecyclerView.VERTICAL
        private var reverseLayout = false
        // Number of visible item slots. 0 turns off the fixed sizing in onMeasure.
        private var maxItem = 3
        // The smallest scale, reached by children whose centre is at least half the parent's
        // length from the middle.
        private var scale = 0.6f
        private var alphaEnabled = true
        private var onPickListener: OnPickListener? = null

        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        fun setReverseLayout(reverseLayout: Boolean): Builder {
            this.reverseLayout = reverseLayout
            return this
        }

        fun setMaxItem(maxItem: Int): Builder {
            this.maxItem = maxItem
            return this
        }

        fun setScale(scale: Float): Builder {
            this.scale = scale
            return this
        }

        fun setAlphaEnabled(alphaEnabled: Boolean): Builder {
            this.alphaEnabled = alphaEnabled
            return this
        }

        fun setOnPickListener(onPickListener: OnPickListener?): Builder {
            this.onPickListener = onPickListener
            return this
        }

        fun build(): PickerLayoutManager {
            val layoutManager = PickerLayoutManager(
                context, orientation, reverseLayout,
                maxItem, scale, alphaEnabled
            )
            layoutManager.setOnPickListener(onPickListener)
            return layoutManager
        }

        fun bind(recyclerView: RecyclerView) {
            recyclerView.layoutManager = build()
        }
    }

    interface OnPickListener {
        fun onPositionSelected(recyclerView: RecyclerView, position: Int)
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        // The padding set in onMeasure must not clip children, or the first and last items could
        // not be drawn in the centre.
        recyclerView!!.clipToPadding = false
        snapHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        // Cleared so that onScrollStateChanged skips the callback after detach.
        recyclerView = null
    }

    override fun isAutoMeasureEnabled(): Boolean {
        // Auto-measure is enabled only when maxItem is 0, the case in which onMeasure keeps just
        // the spec-based sizes.
        return maxItem == 0
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Pre-layout passes are skipped; scaling is applied after the base class has placed the
        // children.
        if (itemCount >= 0 && !state.isPreLayout()) {
            if (orientation == HORIZONTAL) {
                scaleHorizontally()
            } else if (orientation == VERTICAL) {
                scaleVertically()
            }
        }
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        var widthSize = RecyclerView.LayoutManager.chooseSize(
            widthSpec,
            paddingLeft + paddingRight, ViewCompat.getMinimumWidth(recyclerView!!)
        )
        var heightSize = RecyclerView.LayoutManager.chooseSize(
            heightSpec,
            paddingTop + paddingBottom, ViewCompat.getMinimumHeight(recyclerView!!)
        )
        // With no items or maxItem 0, the size comes only from the specs, the padding and the
        // minimum size.
        if (state.getItemCount() == 0 || maxItem == 0) {
            setMeasuredDimension(widthSize, heightSize)
            return
        }
        // 以第一个 itemView 为测量的 item
        val view = recycler.getViewForPosition(0)
        measureChildWithMargins(view, widthSpec, heightSpec)
        if (orientation == HORIZONTAL) {
            val width = view.measuredWidth
            widthSize = width * maxItem
            // Example: maxItem 3 and item height 100 give a height of 300 and padding of
            // (3-1)/2*100 = 100 on each end, so item 0 can sit in the middle slot. Integer
            // division makes maxItem 4 pad one item too.
            val padding: Int = (maxItem - 1) / 2 * width
            recyclerView!!.setPadding(padding, 0, padding, 0)
        } else if (orientation == VERTICAL) {
            val height = view.measuredHeight
            heightSize = height * maxItem
            val padding: Int = (maxItem - 1) / 2 * height
            recyclerView!!.setPadding(0, padding, 0, padding)
        }
        setMeasuredDimension(widthSize, heightSize)
    }


    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Only the idle state reports, after the snap has finished moving.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        if (recyclerView != null && listener != null) {
            listener!!.onPositionSelected(recyclerView!!, getCurrentPosition())
        }
    }


    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Scaling runs on positions from before this scroll offset is applied; the next call
        // catches up.
        scaleHorizontally()
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        scaleVertically()
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    /**
     * 水平方向改变
     */
    private fun scaleHorizontally() {
        val parentMiddle = width / 2.0f
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = getChildAt(i) ?: continue
                val start = getDecoratedLeft(view).toFloat()
                val end = getDecoratedRight(view).toFloat()
                val childMiddle = (end + start) / 2f
                // scale = 1 - (1 - this.scale) * distance / parentMiddle, with the distance capped
                // at parentMiddle. With 0.6 and parentMiddle 300, a centred child gets 1, one 150
                // away gets 0.8, and one 300 or more away gets 0.6.
                val scale = 1 + ((1f - this.scale) * -1) * min(
                    parentMiddle, abs(parentMiddle - childMiddle)
                ) / parentMiddle
                view.scaleX = scale
                view.scaleY = scale
                if (alphaEnabled) {
                    // Alpha reuses the scale factor, so the edge items fade to the same value.
                    view.alpha = scale
                }
            }
        }
    }

    /**
     * 竖直方向改变
     */
    private fun scaleVertically() {
        val parentMiddle = height / 2.0f
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = getChildAt(i) ?: continue

                // 获取ItemView相对于其ItemLayout控件顶部的Y方向上的偏移量
                val start = getDecoratedTop(view).toFloat()

                // 获取ItemView相对于其ItemLayout控件底部的Y方向上的偏移量
                val end = getDecoratedBottom(view).toFloat()

                // 获取中点的偏移量
                val childMiddle = (end + start) / 2

                // 获取偏移值，并设置缩放率
                val scale = 1 + ((1f - this.scale) * -1) * min(
                    parentMiddle, abs(parentMiddle - childMiddle)
                ) / parentMiddle
                view.scaleX = scale
                view.scaleY = scale
                if (alphaEnabled) {
                    view.alpha = scale
                }
            }
        }
    }

    /**
     * 获取处在中间位置的child的位置
     */
    fun getCurrentPosition(): Int {
        // Returns 0 when there is no snap view, for example with no children; otherwise the
        // adapter position of the child LinearSnapHelper would centre.
        val snapView = snapHelper.findSnapView(this) ?: return 0
        return getPosition(snapView)
    }

    fun setOnPickListener(listener: OnPickListener?) {
        this.listener = listener
    }
}
