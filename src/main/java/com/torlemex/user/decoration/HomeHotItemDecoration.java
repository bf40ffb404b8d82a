/*
 * Gives the grid cells of a HomeChildAdapter-backed RecyclerView their spacing while leaving
 * header views at zero offsets. Each cell's left and right insets come from its span index in a
 * StaggeredGridLayoutManager. Rows after the first get mRowSpacing on top, and the last data item
 * before the footers gets mRowSpacing plus lastSpacing below. Edge extras are read on each offset
 * query, so the setters apply from the next layout.
 */
package com.torlemex.user.decoration;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torlemex.user.ui.main.fragment.adapter.HomeChildAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * 首页热门RecyclerView的item间隔
 */
public class HomeHotItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private final int mSpanCount;

    /**
     * 间距
     */
    private final int mRowSpacing;
    /**
     * Column gap: full on the outer side of each edge cell, halved on the inner side so that two
     * neighbours add up to one full gap.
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


    public HomeHotItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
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
        // The base call resets outRect to zero, so any side not set below stays zero.
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        if (parent.getAdapter() instanceof HomeChildAdapter) {
            try {
                HomeChildAdapter adapter = (HomeChildAdapter) parent.getAdapter();
                LinearLayout headerLayout = adapter.getHeaderLayout();
                int headerLayUpCount = headerLayout != null ? headerLayout.getChildCount() : 0;

                LinearLayout footerLayout = adapter.getFooterLayout();
                int footerLayUpCount = footerLayout != null ? footerLayout.getChildCount() : 0;

                // Header views, and views with no adapter position (-1), get no offsets.
                if (childAdapterPosition < headerLayUpCount) {
                    return;
                }

                // If the view's params are not staggered-grid params, this cast throws and the
                // catch gives only the bottom spacing.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                // Column 0 is padded by the left edge extra and any other span index by the right
                // one; with mColumnSpacing 20 the inner sides get 10 each.
                if (params.getSpanIndex() == 0) {
                    outRect.left = mColumnSpacing + leftEdgeSpacing;
                    outRect.right = mColumnSpacing / 2;
                } else {
                    outRect.left = mColumnSpacing / 2;
                    outRect.right = mColumnSpacing + rightEdgeSpacing;
                }

                // First-row cells get no top offset here, unlike the mRowSpacing between later
                // rows.
                if (childAdapterPosition - headerLayUpCount >= mSpanCount) {
                    outRect.top = mRowSpacing;
                }

                // True for the last data item: with 1 header, 6 cells and 2 footers (itemCount 9),
                // adapter position 6 gives 6 + 2 = 8.
                if ((childAdapterPosition + footerLayUpCount) == (adapter.getItemCount() - 1)) {
                    outRect.bottom = mRowSpacing + lastSpacing;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception still leaves the bottom spacing applied, along with whatever sides
                // were set before it.
                outRect.bottom = mRowSpacing + lastSpacing;
            }
        }
    }
}
