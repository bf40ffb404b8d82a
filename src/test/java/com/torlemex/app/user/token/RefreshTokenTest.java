/*
 * Checks the app's two answers to a bad token: a token replaced on the backend leads to the
 * re-login screen and then to login, while an expired one is renewed without any screen. Each test
 * logs the seed's member in through the harness, changes the token on the backend, and then opens
 * a screen whose requests meet it. Backend call counts show how many requests and refreshes ran. A
 * null next-started activity shows that no re-login screen was opened.
 */
package com.torlemex.app.user.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.baselib.api.LoginResultBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.user.R;
import com.torlemex.user.ui.follow.MyFollowActivity;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.main.fragment.HomeFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A token that is no longer valid asks the member to log in again; an expired one is renewed unseen. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenTest {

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
    public void aLoginOnAnotherDeviceLeadsToTheReLoginScreenAndOnToLogin() {
        app.login();
        // Has the backend give member 1 a new token, so the one held by the app no longer matches,
        // as after a login elsewhere.
        app.backend.newToken(1);

        MyFollowActivity follows = app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);
        // The re-login screen starts only after the follow list request is answered, so the test
        // waits for it.
        AppHarness.await(() -> shadowOf(follows).peekNextStartedActivity() != null);
        RefreshTokenAct relogin = app.follow(follows, RefreshTokenAct.class);
        String message = ((TextView) relogin.findViewById(R.id.tv_refresh_token_content)).getText().toString();
        assertTrue(message.startsWith("你的悦动账号在其他设备上登录"));

        relogin.findViewById(R.id.btn_refresh_token_log_back_in).performClick();

        Intent next = shadowOf(relogin).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told, through its is_jump_refresh_token extra, that it was reached
        // from the re-login screen.
        assertTrue(next.getBooleanExtra(LoginInputPhoneActivity.is_jump_refresh_token, false));
        assertTrue(relogin.isFinishing());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestAnswered() {
        LoginResultBean login = app.login();
        // Marks the held token as expired rather than replaced, which the app answers with a
        // refresh instead of a re-login.
        app.backend.expireToken(login.getToken());

        MyFollowActivity follows = app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);

        // A follow/page call reaching the backend shows the screen's request went through after
        // the refresh.
        AppHarness.await(() -> !app.backend.calls("follow/page").isEmpty());
        assertEquals(1, app.backend.calls("refreshToken").size());
        // The refreshed token is written to the TorleMexSpFileName preferences under token,
        // replacing the expired one.
        assertNotEquals(login.getToken(), SPUtils.getInstance("TorleMexSpFileName").getString("token"));
        assertNull(shadowOf(follows).getNextStartedActivity());
    }

    @Test
    public void twoRequestsThatMeetAnExpiredTokenTogetherAreBothAnsweredAndTheMemberStaysLoggedIn() {
        LoginResultBean login = app.login();
        // 12345 is shown as 123.45, that is 12345 / 100, above the balance label checked below.
        app.backend.getMembers().get(1).addProperty("balanceAmount", 12345);
        UserMainActivity main = app.open(app.host, "/user/activity/main", UserMainActivity.class);
        // Waiting for the home tab and the first info call means that call used the valid token,
        // so the expiry below only hits the mine tab's requests.
        AppHarness.await(() -> AppHarness.shownTab(main) instanceof HomeFragment && !app.backend.calls("info").isEmpty());
        app.backend.expireToken(login.getToken());

        // the mine tab asks for /info and /indexNum at once: both meet the expired token and each refreshes it
        main.findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine).performClick();

        AppHarness.await(() -> AppHarness.text(main, R.id.tv_user_mine_balance).equals("123.45\n余额"));
        AppHarness.await(() -> app.backend.calls("info").size() == 2);
        // The second info call is the mine tab's. Two refreshes and no started screen show that
        // the overlapping refreshes leave the member logged in.
        assertEquals(2, app.backend.calls("refreshToken").size());
        assertEquals("悦动用户", AppHarness.text(main, R.id.tv_user_mine_nickname));
        assertTrue(LoginResultHelp.INSTANCE.isUserLogin());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
