/*
 * Computes per-item spacing for a RecyclerView backed by a DropInAdapter, leaving header views
 * unpadded and treating the rest as grid cells. getItemOffsets subtracts the header count from the
 * adapter position. It then picks left and right insets from the staggered-grid span index or
 * full-span flag, a top inset from whether the cell is in the first row, and a bottom inset for
 * the last data item before any footers. The setters only store values, which take effect the next
 * time offsets are queried.
 */
package com.torlemex.user.decoration;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torlemex.user.ui.main.fragment.adapter.DropInAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * DropInAdapter 网格 item 的间距
 */
public class DropInGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private final int mSpanCount;

    /**
     * 间距
     */
    private final int mRowSpacing;
    /**
     * Horizontal gap: each outer edge of the grid gets the full value plus its edge extra, while
     * the inner sides of neighbouring cells each get half.
     */
    private final int mColumnSpacing;

    /**
     * 第一个item的顶部间距
     */
    private int firstSpacing = 0;

    /**
     * 最后一个item的底部间距
     */
    private int lastSpacing = 0;

    /**
     * 左边缘间距
     */
    private int leftEdgeSpacing = 0;

    /**
     * 右边缘间距
     */
    private int rightEdgeSpacing = 0;

    public DropInGridItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = rowSpacing;
        this.mColumnSpacing = columnSpacing;
    }

    public void setLastSpacing(@Px int lastSpacing) {
        this.lastSpacing = lastSpacing;
    }

    public void setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
    }

    /**
     * 设置左边缘间距
     */
    public void setLeftEdgeSpacing(@Px int leftEdgeSpacing) {
        this.leftEdgeSpacing = leftEdgeSpacing;
    }

    /**
     * 设置右边缘间距
     */
    public void setRightEdgeSpacing(@Px int rightEdgeSpacing) {
        this.rightEdgeSpacing = rightEdgeSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // The base implementation zeroes outRect, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        // Other adapter types get no offsets at all.
        if (parent.getAdapter() instanceof DropInAdapter) {
            try {
                DropInAdapter adapter = (DropInAdapter) parent.getAdapter();
                LinearLayout headerLayout = adapter.getHeaderLayout();
                int headerLayUpCount = headerLayout != null ? headerLayout.getChildCount() : 0;

                LinearLayout footerLayout = adapter.getFooterLayout();
                int footerLayUpCount = footerLayout != null ? footerLayout.getChildCount() : 0;

                // Header rows keep zero offsets. So does a view with no adapter position (-1),
                // which is always below a non-negative header count.
                if (childAdapterPosition < headerLayUpCount) {
                    return;
                }
                // position among the data items, without the header views
                int position = childAdapterPosition - headerLayUpCount;

                if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    if (params.isFullSpan()) {
                        // Full-span items take the outer column spacing on both sides, lining up
                        // with the outer edges of the grid cells.
                        outRect.left = mColumnSpacing + leftEdgeSpacing;
                        outRect.right = mColumnSpacing + rightEdgeSpacing;
                        if (position == 0) {
                            outRect.top = firstSpacing;
                        }
                    } else {
                        // Column 0 gets the full spacing plus the left edge extra outside and half
                        // inside; any other span index is laid out as the right column. Example:
                        // mColumnSpacing 20 gives 10 on each inner side, a 20 gap; an odd 15 gives
                        // 7 each by integer division.
                        if (params.getSpanIndex() == 0) {
                            outRect.left = mColumnSpacing + leftEdgeSpacing;
                            outRect.right = mColumnSpacing / 2;
                        } else {
                            outRect.left = mColumnSpacing / 2;
                            outRect.right = mColumnSpacing + rightEdgeSpacing;
                        }

                        // The first mSpanCount data positions form the top row and take
                        // firstSpacing instead of row spacing.
                        if (position >= mSpanCount) {
                            outRect.top = mRowSpacing;
                        } else {
                            outRect.top = firstSpacing;
                        }
                    }
                } else {
                    // Without staggered params only the first data item gets a top offset; the
                    // sides stay 0.
                    if (position == 0) {
                        outRect.top = firstSpacing;
                    }
                }

                // Equivalent to childAdapterPosition == itemCount - 1 - footers, i.e. the last
                // data item. Example: 2 headers, 10 data items and 1 footer give itemCount 13;
                // data position 9 gives 9 + 2 + 1 = 12.
                if ((position + headerLayUpCount + footerLayUpCount) == (adapter.getItemCount() - 1)) {
                    outRect.bottom = mRowSpacing + lastSpacing;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during the calculation still gives the item the bottom spacing;
                // offsets already set above are kept.
                outRect.bottom = mRowSpacing + lastSpacing;
            }
        }
    }
}
