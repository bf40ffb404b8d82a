/*
 * Sets item offsets for the grid of a ServiceProjectDetailsServiceListAdapter, skipping header
 * views and ignoring other adapters. It reads the header and footer child counts from the adapter.
 * From those it derives horizontal insets from the cell's staggered-grid span index, a top inset
 * for rows after the first, and an enlarged bottom inset for the last cell before the footers.
 */
package com.torlemex.user.decoration;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torlemex.user.ui.service.ServiceProjectDetailsServiceListAdapter;

import org.jetbrains.annotations.NotNull;

public class ServiceProjectDetailsServiceListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private final int mSpanCount;

    /**
     * 间距
     */
    private final int mRowSpacing;
    /**
     * Halved between neighbouring cells; each outer edge gets the full value plus its edge extra.
     */
    private final int mColumnSpacing;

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

    public ServiceProjectDetailsServiceListItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = rowSpacing;
        this.mColumnSpacing = columnSpacing;
    }

    public void setLastSpacing(@Px int lastSpacing) {
        this.lastSpacing = lastSpacing;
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
        // The base call zeroes outRect, so sides left unset below remain 0.
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        // Offsets are computed only for this adapter type, whose header and footer layouts are
        // read below; other adapters keep zero offsets.
        if (parent.getAdapter() instanceof ServiceProjectDetailsServiceListAdapter) {
            try {
                ServiceProjectDetailsServiceListAdapter adapter = (ServiceProjectDetailsServiceListAdapter) parent.getAdapter();
                LinearLayout headerLayout = adapter.getHeaderLayout();
                int headerLayUpCount = headerLayout != null ? headerLayout.getChildCount() : 0;

                LinearLayout footerLayout = adapter.getFooterLayout();
                int footerLayUpCount = footerLayout != null ? footerLayout.getChildCount() : 0;

                // Headers, and a view reporting position -1, return with zero offsets.
                if (childAdapterPosition < headerLayUpCount) {
                    return;
                }

                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                // Example: mColumnSpacing 16 with leftEdgeSpacing 8 gives column 0 left 24 and
                // right 8; the next column's left 8 completes a 16 gap. Any nonzero span index is
                // handled as the right-hand column.
                if (params.getSpanIndex() == 0) {
                    outRect.left = mColumnSpacing + leftEdgeSpacing;
                    outRect.right = mColumnSpacing / 2;
                } else {
                    outRect.left = mColumnSpacing / 2;
                    outRect.right = mColumnSpacing + rightEdgeSpacing;
                }

                // Subtracting the header count makes the first mSpanCount cells the top row, which
                // gets no top inset.
                if (childAdapterPosition - headerLayUpCount >= mSpanCount) {
                    outRect.top = mRowSpacing;
                }

                // childAdapterPosition plus the footer count equals itemCount - 1 only for the
                // last data cell.
                if ((childAdapterPosition + footerLayUpCount) == (adapter.getItemCount() - 1)) {
                    outRect.bottom = mRowSpacing + lastSpacing;
                }
            } catch (Exception e) {
                // On any exception, including a failed cast of the layout params, the item still
                // gets the bottom spacing, plus whatever sides were set before the failure.
                e.printStackTrace();
                outRect.bottom = mRowSpacing + lastSpacing;
            }
        }
    }
}
