/*
 * Checks My Follows. After the logged-in member follows a technician through the app's service,
 * the list must show one row named 阿强, and tapping it must start the details screen with
 * technician id 2. Without a login, the screen must show a toast and never call follow/page.
 */
package com.torlemex.user.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.user.R;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.user.ui.follow.adapter.MyFollowAdapter;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** My follows list the technicians that the member follows and lead to their details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyFollowTest {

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
    public void aFollowedTechnicianIsListedAndOpensItsDetails() {
        app.login();
        // The follow goes through the app's own service and blocks until answered, so the list
        // request made on open already sees it.
        RetrofitHelper.INSTANCE.getApiService(ApiUserService.class).follow(1, 2, 2).blockingFirst();

        MyFollowActivity follows = app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);
        RecyclerView list = follows.findViewById(R.id.rv_my_follow);
        AppHarness.await(() -> ((MyFollowAdapter) list.getAdapter()).getData().size() == 1);
        // The idle lays out the row, so getChildAt(0) is not null when its name is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_list_item_my_follow_name);
        assertEquals("阿强", name.getText().toString());

        // The whole item view of row 0 is clicked, not one of its child views.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = AppHarness.nextStarted(follows);
        assertEquals(TechnicianDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(TechnicianDetailsActivity.parameter_tech_id, -1));
    }

    @Test
    public void withoutAUserTheListIsNotAskedFor() {
        app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);

        AppHarness.awaitToast("未获取到用户信息");
        // No follow/page call was recorded, so the missing user stops the screen before any list
        // request.
        assertTrue(app.backend.calls("follow/page").isEmpty());
    }
}
