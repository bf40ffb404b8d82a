/*
 * Opens technician 1's author page through the router after login, waiting until position 2 of the
 * works list is bound, the row the first test taps. The header counts and the follow button are
 * found by searching the whole recycler. One test reads the counts, follows and opens a video. The
 * other follows, logs out from the settings screen, and waits for the follow label to revert.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.tap;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.setting.SettingUserActivity;
import com.torlemex.user.ui.video.tech.CJTechVideoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video author's page shows the counts that the backend stored, is followed, and opens its videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoAuthorTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Logs in and opens technician 1's author page as the video screens do, once its works are shown. */
    private CJTechDetailsActivity openAuthor() {
        app.login();
        ARouter.getInstance().build("/user/activity/cjTechDetails").withInt(CJTechDetailsActivity.parameter_tech_id, 1).navigation(app.host);
        CJTechDetailsActivity author = app.follow(app.host, CJTechDetailsActivity.class);
        RecyclerView works = author.findViewById(R.id.rv_cj_tech_details);
        // Waiting for position 2 makes sure the row tapped later in the first test is bound before
        // either test goes on.
        AppHarness.await(() -> works.findViewHolderForAdapterPosition(2) != null);
        return author;
    }

    @Test
    public void theAuthorsCountsAreShownAndAMemberFollowsAndOpensAVideo() {
        CJTechDetailsActivity author = openAuthor();
        RecyclerView works = author.findViewById(R.id.rv_cj_tech_details);

        assertEquals("小静", text(works, R.id.tv_view_cj_tech_details_head_name));
        assertEquals("获赞78", text(works, R.id.tv_view_cj_tech_details_head_icon_praised_number));
        assertEquals("评论1", text(works, R.id.tv_view_cj_tech_details_head_icon_comment_number));
        assertEquals("分享10", text(works, R.id.tv_view_cj_tech_details_head_icon_share_number));
        assertEquals("作品(2)", text(works, R.id.tv_view_cj_tech_details_head_works));

        tap(works.findViewById(R.id.btn_view_cj_tech_details_head_follow));
        AppHarness.await(() -> text(works, R.id.tv_btn_view_cj_tech_details_head_follow_content).equals("已关注"));
        // The follow is stored with the author's id 1 as businessId, the same field the feed's
        // follow is checked against.
        assertEquals(1, app.backend.table("follows").get(0).get("businessId").getAsInt());

        tap(works.findViewHolderForAdapterPosition(2).itemView);
        // nextStarted gives the Intent that the tap started; its video id extra must be v1006, the
        // work at position 2.
        Intent next = AppHarness.nextStarted(author);
        assertEquals(CJTechVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1006", next.getStringExtra("parameter_video_id"));
    }

    @Test
    public void aLogoutElsewhereShowsTheAuthorAsNotFollowed() {
        CJTechDetailsActivity author = openAuthor();
        RecyclerView works = author.findViewById(R.id.rv_cj_tech_details);
        tap(works.findViewById(R.id.btn_view_cj_tech_details_head_follow));
        AppHarness.await(() -> text(works, R.id.tv_btn_view_cj_tech_details_head_follow_content).equals("已关注"));

        SettingUserActivity setting = app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
        // The logout runs from another screen while the author page stays open, so the label's
        // return shows the page reacts to the login change without being reopened.
        AppHarness.logoutRow(setting).itemView.performClick();

        AppHarness.await(() -> text(works, R.id.tv_btn_view_cj_tech_details_head_follow_content).equals("关注"));
    }
}
