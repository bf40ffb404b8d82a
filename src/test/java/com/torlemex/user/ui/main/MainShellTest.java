/*
 * Checks the order item of the main shell's bottom bar. Logged out, a tap starts the phone login
 * screen and the home tab stays shown. Logged in, the tap switches to the order tab and starts no
 * activity. Both tests first wait until the home tab is the shown tab.
 */
package com.torlemex.user.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.common.R;
import com.torlemex.user.ui.main.fragment.HomeFragment;
import com.torlemex.user.ui.main.fragment.OrderFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main shell opens on the home tab, and its order tab asks a logged-out member to log in. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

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
    public void theOrderTabAsksForLoginWhileLoggedOut() {
        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment);

        // The bar's order item id comes from the common module's R, which is the one imported
        // here.
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The login start leaves the shown tab as home, so the order tab was not switched to.
        assertEquals(HomeFragment.class, AppHarness.shownTab(main).getClass());
    }

    @Test
    public void theOrderTabOpensTheOrdersOnceLoggedIn() {
        app.login();
        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment);

        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order).performClick();

        AppHarness.await(() -> AppHarness.shownTab(main) instanceof OrderFragment);
        // A null next-started intent means nothing was launched, so the switch happened within the
        // shell.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
