/*
 * A RecyclerView that trades visibility with a separate empty view. An observer on the current
 * adapter shows the empty view and hides the list when the item count is zero, and does the
 * reverse otherwise. setAdapter moves this observer from the old adapter to the new one and then
 * runs one check straight away. Nothing is toggled unless both an adapter and an empty view are
 * set.
 */
package com.torlemex.common.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {
    
    private View emptyView;
    
    /**
     * Only full changes, inserts and removals run the check. Item-range changes and moves are not
     * overridden, and neither of them changes the item count.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                showLog("onChanged: itemCount=" + adapter.getItemCount());
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // Setting the list itself to GONE means it takes no layout space while the
                    // empty view is shown.
                    RecyclerViewEmptySupport.this.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(VISIBLE);
                    
                }
            }
        }
        
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
        
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };
    
    private void showLog(String msg) {
        System.out.println("RecyclerViewEmptySupport  " + msg);
    }
    
    public RecyclerViewEmptySupport(final Context context) {
        super(context);
    }
    
    public RecyclerViewEmptySupport(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RecyclerViewEmptySupport(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops a replaced adapter from toggling visibility after it has been
        // swapped out.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            try {
                oldAdapter.unregisterAdapterDataObserver(emptyObserver);
            } catch (IllegalStateException ignored) {
                // The observer was not registered on this adapter.
            }
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // If setEmptyView is called after setAdapter, nothing is toggled until the adapter's next
        // change, insert or removal.
        emptyObserver.onChanged();//初始化绑定完adapter后，马上执行一次检查
    }
    
    /**
     * Passing null turns the toggling off, because the observer checks emptyView before it does
     * anything.
     */
    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
    }
}
