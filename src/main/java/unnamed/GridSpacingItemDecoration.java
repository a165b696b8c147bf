/*
 * Sets offsets on each RecyclerView grid item so the gaps between columns and between rows are
 * equal. When includeEdge is true the outer edges get the same spacing; when false they stay
 * flush.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 通用的RecyclerView GridLayout等距间隔
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;// 布尔，指示是否包括边缘

    /**
     * @param spanCount  行数或列数
     * @param spacing    项目之间的间距
     * @param includeEdge 是否包括或排除外边缘的空格
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes only from the adapter position, so each item is treated as taking one
        // span.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // 包括边缘的情况。空格被均匀地分布。
            outRect.left = spacing - column * spacing / spanCount;
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right
            // 10, 20, 30, so each inner gap sums to 30 and both outer edges get 30.
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // 不包括边缘的情况。间距是均匀分布的。
            // 那么c列的左偏距=c *跨径/spanCount，右偏距=spacing-（c+1）*跨径/spanCount。
            // c列从0到spanCount-1，偏移值在0到spacing之间变化
            outRect.left = column * spacing / spanCount;
            // In the same grid without edges, the offsets are left 0, 10, 20 and right 20, 10, 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
