package com.torlemex.common.video.videolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A page of a video list: the list view moves the shared player into {@link #getContainerView()},
 * hides {@link #getCoverView()} once the first frame shows, and shows {@link #getPlayIcon()} while
 * the video is paused.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract ImageView getCoverView();

    public abstract ViewGroup getContainerView();

    public abstract ImageView getPlayIcon();
}
