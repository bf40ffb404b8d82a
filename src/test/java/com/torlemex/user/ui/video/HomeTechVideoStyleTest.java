/*
 * Opens the home technician video list through the router after login and checks its first page
 * against the fixture video v1001. It also checks the stored record after a like. The VideoPages
 * helpers wait for bound rows and advance the clock before each tap.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.awaitPage;
import static com.torlemex.user.ui.video.VideoPages.storedVideo;
import static com.torlemex.user.ui.video.VideoPages.tap;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.fragment.video.UserHomeTechVideoStyleVideoListAct;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home's technician video list asks the backend for its videos and stores a member's like. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTechVideoStyleTest {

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
    public void theListShowsTheBackendsVideosAndAMembersLikeIsStored() {
        app.login();
        UserHomeTechVideoStyleVideoListAct videos = app.open(app.host, "/user/activityuserHomeTechVideoStyleVideoList", UserHomeTechVideoStyleVideoListAct.class);

        View first = awaitPage(videos, 0);
        assertEquals("@小静", text(first, R.id.tv_list_item_user_home_tech_video_style_video_list_tech_name));
        // 48 is the fixture's like count for the first video; the like below must raise it by
        // exactly one, to 49, both on screen and in storage.
        assertEquals("48", text(first, R.id.tv_list_item_user_home_tech_video_style_video_list_operation_like_num));

        tap(first.findViewById(R.id.btn_list_item_user_home_tech_video_style_video_list_operation_like));
        // The shown count is awaited first; the stored likeNum is then read once, without waiting.
        AppHarness.await(() -> text(first, R.id.tv_list_item_user_home_tech_video_style_video_list_operation_like_num).equals("49"));
        assertEquals(49, storedVideo(app, "v1001").get("likeNum").getAsInt());
    }
}
