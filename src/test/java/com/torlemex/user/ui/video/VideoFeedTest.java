/*
 * Opens the video feed through the router and checks its first page, the item count and the
 * navigation label against the backend fixtures. With a member logged in, a play, like, WeChat
 * share and follow each show on the page and in the harness backend's stored video or follow
 * table. Logged out, a like sends the member to the phone login screen without a like request. A
 * posted login state event empties the list.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.awaitPage;
import static com.torlemex.user.ui.video.VideoPages.storedVideo;
import static com.torlemex.user.ui.video.VideoPages.tap;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.common.event.MemberLoginStateEvent;
import com.torlemex.common.event.WxShareSuccess;
import com.torlemex.user.R;
import com.torlemex.user.ui.video.dialog.UserVideoShareDialogFragment;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video feed shows the backend's videos; a logged-in member likes, shares and follows from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoFeedTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private CJVideoListActivity openFeed() {
        return app.open(app.host, "/user/activity/cjVideoList", CJVideoListActivity.class);
    }

    @Test
    public void theFeedShowsTheBackendsVideos() {
        CJVideoListActivity feed = openFeed();

        View first = awaitPage(feed, 0);
        // The fixture returns five videos and all of them are in the adapter, although only
        // position 0 is awaited as bound.
        assertEquals(5, ((RecyclerView) feed.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("推荐", text(feed.findViewById(R.id.cl_cj_video_list_navigation), R.id.tv_cj_video_list_navigation_switch_catalog_first));
        assertEquals("@小静", text(first, R.id.tv_list_item_cj_video_list_tech_name));
        assertEquals("肩颈放松十分钟，久坐党必看", text(first, R.id.tv_list_item_cj_video_list_des));
        assertEquals("48", text(first, R.id.tv_list_item_cj_video_list_operation_like_num));
        assertEquals("1", text(first, R.id.tv_list_item_cj_video_list_operation_comment_num));
        assertEquals("6", text(first, R.id.tv_list_item_cj_video_list_operation_share_num));
    }

    @Test
    public void aLoggedInMembersPlayLikeShareAndFollowAreStoredAndShown() {
        app.login();
        CJVideoListActivity feed = openFeed();
        View first = awaitPage(feed, 0);
        // Opening the feed while logged in records a play of v1001 before any tap, so its stored
        // playNum reaches 321.
        AppHarness.await(() -> storedVideo(app, "v1001").get("playNum").getAsInt() == 321);

        tap(first.findViewById(R.id.btn_list_item_cj_video_list_operation_like));
        AppHarness.await(() -> text(first, R.id.tv_list_item_cj_video_list_operation_like_num).equals("49"));
        assertEquals(49, storedVideo(app, "v1001").get("likeNum").getAsInt());

        tap(first.findViewById(R.id.btn_list_item_cj_video_list_operation_share));
        AppHarness.await(() -> feed.getSupportFragmentManager().findFragmentByTag(UserVideoShareDialogFragment.class.getName()) != null);
        DialogFragment share = (DialogFragment) feed.getSupportFragmentManager().findFragmentByTag(UserVideoShareDialogFragment.class.getName());
        // The share count is awaited only after the success event below is posted, and goes from
        // the fixture's 6 to 7.
        tap(share.requireView().findViewById(R.id.btn_dialog_user_video_share_we_chat));
        // WeChat reports a finished share to the app with this event
        EventBus.getDefault().post(new WxShareSuccess());
        AppHarness.await(() -> text(first, R.id.tv_list_item_cj_video_list_operation_share_num).equals("7"));
        assertEquals(7, storedVideo(app, "v1001").get("shareNum").getAsInt());

        tap(first.findViewById(R.id.btn_list_item_cj_video_list_follow));
        // A followed author's button turns INVISIBLE rather than GONE, so it keeps its space in
        // the row's layout.
        AppHarness.await(() -> first.findViewById(R.id.btn_list_item_cj_video_list_follow).getVisibility() == View.INVISIBLE);
        assertEquals(1, app.backend.table("follows").get(0).get("businessId").getAsInt());
    }

    @Test
    public void likingNeedsALoginAndALoginChangeEmptiesTheFeed() {
        CJVideoListActivity feed = openFeed();
        tap(awaitPage(feed, 0).findViewById(R.id.btn_list_item_cj_video_list_operation_like));

        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.backend.calls("video/like/add").isEmpty());

        app.login();
        // The event carries false even though app.login() has just run, and the feed is still
        // expected to empty, so the test expects any login change to clear the list.
        EventBus.getDefault().post(new MemberLoginStateEvent(false));
        AppHarness.await(() -> ((RecyclerView) feed.findViewById(R.id.recycler)).getAdapter().getItemCount() == 0);
    }
}
