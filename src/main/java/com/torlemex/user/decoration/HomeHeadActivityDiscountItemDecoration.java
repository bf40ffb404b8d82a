/*
 * Spaces the items of a horizontal RecyclerView: every item gets spacing on its right, the first
 * also gets spacing plus firstSpacing on its left, and the last gets lastSpacing added to its
 * right.
 */
package com.torlemex.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class HomeHeadActivityDiscountItemDecoration extends RecyclerView.ItemDecoration {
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

    public HomeHeadActivityDiscountItemDecoration(@Px int spacing) {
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

        // With spacing 10 and firstSpacing 6, the first item is inset 16 on the left; the others
        // rely on the previous item's right spacing for the gap.
        if (itemPosition == 0) {
            outRect.left = spacing + firstSpacing;
        } else {
            outRect.left = 0;
        }

        // A single-item list is both first and last, so it receives both extras.
        if (itemPosition == (itemCount - 1)) {
            outRect.right = spacing + lastSpacing;
        } else {
            outRect.right = spacing;
        }
    }
}
