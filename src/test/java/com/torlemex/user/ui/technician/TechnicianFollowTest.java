/*
 * Checks the follow button on the technician details screen in both login states, using the
 * harness backend's follows table as the record of what was stored. Logged out, the tap must start
 * the phone login screen and store nothing. After app.login(), the same tap must add one follow
 * row.
 */
package com.torlemex.user.ui.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following a technician from the details screen needs a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianFollowTest {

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
    public void followingWhileLoggedOutAsksForLogin() {
        TechnicianDetailsActivity details = app.openTechnician(1);

        details.findViewById(R.id.btn_tech_details_follow_alpha).performClick();

        // getNextStartedActivity returns null when nothing was started, so a missing login screen
        // fails here with a NullPointerException rather than an assertion message.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.backend.table("follows").isEmpty());
    }

    @Test
    public void aLoggedInMemberFollowsTheTechnician() {
        app.login();
        TechnicianDetailsActivity details = app.openTechnician(1);

        details.findViewById(R.id.btn_tech_details_follow_alpha).performClick();

        AppHarness.await(() -> app.backend.table("follows").size() == 1);
    }
}
