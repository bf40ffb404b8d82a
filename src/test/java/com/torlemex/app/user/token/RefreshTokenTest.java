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
import com.torlemex.user.R;
import com.torlemex.user.ui.follow.MyFollowActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B6 and B7: a token that is no longer valid asks the member to log in again; an expired one is renewed unseen. */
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
        app.backend.newToken(1);

        MyFollowActivity follows = app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);
        AppHarness.await(() -> shadowOf(follows).peekNextStartedActivity() != null);
        RefreshTokenAct relogin = app.follow(follows, RefreshTokenAct.class);
        String message = ((TextView) relogin.findViewById(R.id.tv_refresh_token_content)).getText().toString();
        assertTrue(message.startsWith("你的悦动账号在其他设备上登录"));

        relogin.findViewById(R.id.btn_refresh_token_log_back_in).performClick();

        Intent next = shadowOf(relogin).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginInputPhoneActivity.is_jump_refresh_token, false));
        assertTrue(relogin.isFinishing());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestAnswered() {
        LoginResultBean login = app.login();
        app.backend.expireToken(login.getToken());

        MyFollowActivity follows = app.open(app.host, "/user/activity/myFollow", MyFollowActivity.class);

        AppHarness.await(() -> !app.backend.calls("follow/page").isEmpty());
        assertEquals(1, app.backend.calls("refreshToken").size());
        assertNotEquals(login.getToken(), SPUtils.getInstance("TorleMexSpFileName").getString("token"));
        assertNull(shadowOf(follows).getNextStartedActivity());
    }
}
