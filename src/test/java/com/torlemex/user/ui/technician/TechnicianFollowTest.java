package com.torlemex.user.ui.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** D1: following a technician from the details screen needs a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianFollowTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        AppHarness.standInRoute("/app/activity/loginInputPhone");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private TechnicianDetailsActivity openTechnician() {
        ARouter.getInstance().build("/user/activity/technicianDetails").withInt(TechnicianDetailsActivity.parameter_tech_id, 1).navigation(app.host);
        TechnicianDetailsActivity details = app.follow(app.host, TechnicianDetailsActivity.class);
        // the recommended projects are asked for once the details have arrived
        AppHarness.await(() -> !app.backend.calls("tech/project").isEmpty());
        AppHarness.await(() -> details.findViewById(R.id.btn_tech_details_follow_alpha) != null);
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        return details;
    }

    @Test
    public void followingWhileLoggedOutAsksForLogin() {
        TechnicianDetailsActivity details = openTechnician();

        details.findViewById(R.id.btn_tech_details_follow_alpha).performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AppHarness.StandIn.class.getName(), next.getComponent().getClassName());
        assertTrue(app.backend.table("follows").isEmpty());
    }

    @Test
    public void aLoggedInMemberFollowsTheTechnician() {
        app.login();
        TechnicianDetailsActivity details = openTechnician();

        details.findViewById(R.id.btn_tech_details_follow_alpha).performClick();

        AppHarness.await(() -> app.backend.table("follows").size() == 1);
    }
}
