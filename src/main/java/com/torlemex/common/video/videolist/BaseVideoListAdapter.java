package com.torlemex.common.video.videolist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a video list, one page per video: it keeps the videos and shows each page's cover (the
 * video's first frame) until the player renders; the subclass makes the pages and binds the rest.
 */
public abstract class BaseVideoListAdapter<VH extends BaseHolder, T extends IVideoSourceModel> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final List<T> list = new ArrayList<>();

    public BaseVideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.getCoverView().setVisibility(View.VISIBLE);
        Glide.with(holder.itemView).load(list.get(position).getFirstFrame()).into(holder.getCoverView());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getDataList() {
        return list;
    }

    /** Replaces the videos. */
    public void refreshData(List<T> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /** Appends a page of videos. */
    public void addMoreData(List<T> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }
}
