package com.torlemex.user.ui.video;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;

/** The pages of a video screen's list and the backend's stored videos, as the video tests read them. */
final class VideoPages {

    private VideoPages() {
    }

    /** The page at [position] once it is bound, or null. */
    static View page(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Waits until the page at [position] is bound and returns it. */
    static View awaitPage(Activity screen, int position) {
        AppHarness.await(() -> page(screen, position) != null);
        return page(screen, position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps [view] as a person does: not within half a second of the last tap. */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static JsonObject storedVideo(AppHarness app, String videoId) {
        return app.backend.table("videos").stream().filter(video -> video.get("videoId").getAsString().equals(videoId)).findFirst().get();
    }
}
