package com.torlemex.common.video.videolist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that pages one screen-high item at a time and tells its listener when the first
 * page is laid out, when a page settles and when a page leaves the screen.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    public interface OnViewPagerListener {
        /** The list has laid out its first page (again after its data was replaced). */
        void onInitComplete();

        /** The page at [position] left the screen; [isNext] when the list moved on to a later page. */
        void onPageRelease(boolean isNext, int position);

        /** The list settled on the page at [position]; [isBottom] when it moved down to it. */
        void onPageSelected(int position, boolean isBottom);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    /** The last scroll's distance: not below 0 while the list moves on to later pages. */
    private int drift;
    private boolean initDone;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (listener != null) {
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public PagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onItemsChanged(@NonNull RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        initDone = false;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getChildCount() == 0) {
            initDone = false;
        } else if (!initDone && recyclerView != null) {
            initDone = true;
            // after this layout pass, so that the listener finds the pages' holders
            recyclerView.post(() -> {
                if (listener != null) listener.onInitComplete();
            });
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View page = snapHelper.findSnapView(this);
        if (page != null) {
            listener.onPageSelected(getPosition(page), drift >= 0);
        }
    }
}
