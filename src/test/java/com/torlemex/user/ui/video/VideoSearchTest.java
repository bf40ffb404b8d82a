/*
 * A Robolectric test that drives the video feed's search from end to end against the harness's
 * in-memory backend. It logs in, opens the feed by its route and taps search. It checks that an
 * empty search is refused, types a query and picks the second result. Robolectric does not carry
 * the search screen's result back to the feed, so the test passes it back itself. It then waits
 * for the feed to request and show that catalog's videos.
 */
package com.torlemex.user.ui.video;

import static com.torlemex.user.ui.video.VideoPages.awaitPage;
import static com.torlemex.user.ui.video.VideoPages.tap;
import static com.torlemex.user.ui.video.VideoPages.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.video.search.CJSearchActivity;
import com.torlemex.user.view.SearchEditView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feed's search finds technicians and catalogs; a found catalog's videos fill the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoSearchTest {

    /**
     * Each test gets its own harness: setUp makes it and tearDown closes it.
     */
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
    public void aFoundCatalogsVideosFillTheFeed() {
        app.login();
        CJVideoListActivity feed = app.open(app.host, "/user/activity/cjVideoList", CJVideoListActivity.class);
        awaitPage(feed, 0);
        tap(feed.findViewById(R.id.btn_cj_video_list_search));
        // The search is started for a result. Its intent is kept here because receiveResult below
        // must be given that same intent to send the result back to this feed.
        Intent asked = shadowOf(feed).peekNextStartedActivityForResult().intent;
        CJSearchActivity search = app.follow(feed, CJSearchActivity.class);

        // The query field is still empty here, so the tap should give only the toast and no
        // search.
        tap(search.findViewById(R.id.btn_cj_search));
        AppHarness.awaitToast("请输入搜索内容");

        ((SearchEditView) search.findViewById(R.id.edit_cj_cj_search_navigation)).setText("采耳");
        // Setting the text is enough to run the search; there is no tap. The wait is on position
        // 1, so both rows are there: row 0 is read as a technician and row 1 is the one whose tap
        // returns the catalog.
        RecyclerView found = search.findViewById(R.id.rv_cj_search);
        AppHarness.await(() -> found.findViewHolderForAdapterPosition(1) != null);
        assertEquals("晓晓", text(found.findViewHolderForAdapterPosition(0).itemView, R.id.tv_list_item_cj_search_item_type_member_name));

        tap(found.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search screen's result intent is handed to the feed by hand, as if the feed had been
        // resumed with it.
        shadowOf(feed).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // The feed had already asked for pages before the search, so only the newest cjPage call
        // is checked. Form fields are stored as strings, hence "2".
        AppHarness.await(() -> "2".equals(app.backend.calls("video/cjPage").get(app.backend.calls("video/cjPage").size() - 1).get("catalogFirstId")));
        // Two items means the found catalog's videos now fill the list.
        AppHarness.await(() -> ((RecyclerView) feed.findViewById(R.id.recycler)).getAdapter().getItemCount() == 2);
        assertEquals("足疗采耳", text(feed.findViewById(R.id.cl_cj_video_list_navigation), R.id.tv_cj_video_list_navigation_switch_catalog_first));
        assertEquals("@晓晓", text(awaitPage(feed, 0), R.id.tv_list_item_cj_video_list_tech_name));
    }
}
