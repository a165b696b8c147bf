/*
 * Computes the three scrollbar values a RecyclerView layout manager reports (extent, offset and
 * range) from the first and last laid-out children. In non-smooth mode all three are counted in
 * items. In smooth mode they are pixel estimates built from the average decorated size of the
 * laid-out items, so the three stay in matching units. Each method returns 0 when nothing is laid
 * out or either child is null.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollMetrics {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private ScrollMetrics() {}

    public static int computeScrollExtent(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        // Returns 0 when no children are laid out, state.getItemCount() is 0, or either child is null.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            // Counts items inclusively: positions 3 and 7 give an extent of 5.
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        }
        final int laidOutArea =
                orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild);
        // Pixel span from the first child's start to the last child's end, capped at the visible
        // space, since partly visible children can extend past it.
        return Math.min(orientationHelper.getTotalSpace(), laidOutArea);
    }

    public static int computeScrollOffset(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled,
            boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        // Taking min and max makes the result independent of which child is passed as start or
        // end.
        final int minPosition =
                Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        final int maxPosition =
                Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        // With reverse layout, items are counted from the end: getItemCount() of 20 and max position 15 give
        // 4.
        final int itemsBefore =
                reverseLayout
                        ? Math.max(0, state.getItemCount() - maxPosition - 1)
                        : Math.max(0, minPosition);
        if (!smoothScrollbarEnabled) {
            // In item mode the offset is simply the number of items before the visible ones.
            return itemsBefore;
        }
        final int laidOutArea =
                Math.abs(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild));
        final int itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        // Average pixels per item: 500 px over 5 items gives 100.
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        // Adds how far the first child has scrolled past the start padding. For example, 3 items
        // before, 100 px average, padding 0 and a decorated start of -40 give 300 + 40 = 340.
        return Math.round(itemsBefore * avgSizePerRow
                + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startChild)));
    }

    public static int computeScrollRange(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View startChild,
            View endChild,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            // In item mode the range is the total item count, matching the item-based extent and
            // offset.
            return state.getItemCount();
        }
        int laidOutArea = orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild);
        int itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        // Estimates total content height as average item size times item count: 100 px across 20
        // items gives 2000. The cast truncates any fraction.
        return (int) ((float) laidOutArea / itemRange * state.getItemCount());
    }
}
