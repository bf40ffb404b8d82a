/*
 * Starts the technician video player through its companion launcher with technician 1 and video
 * v1006. It then checks the page that holds that video and the play request the screen sends.
 * Position 1 is expected to hold v1006, so the chosen video need not be first in the technician's
 * list.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.page;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;

import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.video.tech.CJTechVideoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A technician's video page lists its videos and plays the one that was chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TechVideoTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theChosenVideoOfTheTechniciansVideosPlays() {
        app.login();
        CJTechVideoActivity.Companion.startProductionJump(app.host, 1, "v1006");
        CJTechVideoActivity videos = app.follow(app.host, CJTechVideoActivity.class);

        // page returns null until the recycler exists and position 1 is bound, so this wait guards
        // the text reads below.
        AppHarness.await(() -> page(videos, 1) != null);
        assertEquals("精油开背SPA全流程", text(page(videos, 1), R.id.tv_list_item_cj_tech_video_des));
        assertEquals("30", text(page(videos, 1), R.id.tv_list_item_cj_tech_video_operation_like_num));
        AppHarness.await(() -> !app.backend.calls("video/play").isEmpty());
        // The first play request carries the chosen id, so the screen plays v1006 rather than the
        // video at position 0.
        assertEquals("v1006", app.backend.calls("video/play").get(0).get("videoId"));
    }
}
