/*
 * Adds horizontal gaps between the items of a RecyclerView, using the adapter's item count to find
 * the last item. It works for any adapter and returns without offsets when none is set.
 */
package com.torlemex.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * 首页新品展示(首页)RecyclerView的item间隔
 */
public class HomeHeadActivityNewProjectItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 用于设置RecycleView的item之间的间隔
     */
    private final int spacing;

    /**
     * 第一个item的左侧间距
     */
    private int firstSpacing = 0;

    /**
     * 最后一个item的右侧间距
     */
    private int lastSpacing = 0;

    public HomeHeadActivityNewProjectItemDecoration(@Px int spacing) {
        this.spacing = spacing;
    }

    public void setLastSpacing(@Px int lastSpacing) {
        this.lastSpacing = lastSpacing;
    }

    public void setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // Only the leading item has a left inset, so the gaps between items come solely from each
        // item's right spacing.
        if (itemPosition == 0) {
            outRect.left = spacing + firstSpacing;
        } else {
            outRect.left = 0;
        }

        // Example: spacing 12 and lastSpacing 4 give the final item a right inset of 16 and every
        // other item 12.
        if (itemPosition == (itemCount - 1)) {
            outRect.right = spacing + lastSpacing;
        } else {
            outRect.right = spacing;
        }
    }
}
