/*
 * Runs the member's three login paths under Robolectric: phone then SMS code, phone then password,
 * and a WeChat answer handed straight to the SDK's entry screen. Each test gets a fresh
 * AppHarness, and app.backend records the calls and hands out the SMS code. The helpers chain
 * screens in the order the app opens them: phone screen, then code screen, then optionally
 * password screen. Each screen is reached through follow on the screen that started it.
 * assertLoggedInAndClosed is the shared success check, and each failure case instead checks a
 * toast and that no backend call was made.
 */
package com.torlemex.app.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.torlemex.AppHarness;
import com.torlemex.app.user.wxapi.WXEntryActivity;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.api.WxInfoBean;
import com.torlemex.common.api.UserInfoResultHelp;
import com.torlemex.user.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seed's member logs in by phone and SMS code, by password, and by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The seed's member phone, 11 digits, used by every path that expects a registered member.
     */
    private static final String PHONE = "13800000000";

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private LoginInputPhoneActivity openLogin() {
        // Opens the phone login screen by its route path from the harness's host activity.
        return app.open(app.host, "/app/activity/loginInputPhone", LoginInputPhoneActivity.class);
    }

    /** Types the seed's phone on the login screen and goes on to the SMS code screen that it opens. */
    private LoginInputCaptchaActivity toCaptcha(LoginInputPhoneActivity login) {
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(PHONE);
        login.findViewById(R.id.btn_login_input_phone_next).performClick();
        // The code screen is started only after the phone check returns, so the test waits for a
        // queued start before following it.
        AppHarness.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return app.follow(login, LoginInputCaptchaActivity.class);
    }

    private LoginInputPasswordActivity openPassword() {
        // Starts the password screen directly through its companion helper, skipping the phone and
        // code screens.
        LoginInputPasswordActivity.Companion.startActivity(app.host, false, PHONE);
        return app.follow(app.host, LoginInputPasswordActivity.class);
    }

    /**
     * Passes only if the success toast appears, the member is logged in with the seed's nickname,
     * and every screen given is finishing. The screens are checked after the toast, so they have
     * had the login's result.
     */
    private static void assertLoggedInAndClosed(Activity... screens) {
        AppHarness.awaitToast("登录成功");
        assertTrue(LoginResultHelp.INSTANCE.isUserLogin());
        assertEquals("悦动用户", UserInfoResultHelp.INSTANCE.getUser().getNickName());
        for (Activity screen : screens) assertTrue(screen.isFinishing());
    }

    @Test
    public void aRegisteredPhoneGoesOnToItsSmsCodeOnceComplete() {
        LoginInputPhoneActivity login = openLogin();
        View next = login.findViewById(R.id.btn_login_input_phone_next);
        EditText phone = login.findViewById(R.id.et_login_input_phone);
        // Next stays disabled both when empty and with only 7 digits. Only the full 11 digits set
        // by toCaptcha enable it.
        assertFalse(next.isEnabled());
        phone.setText("1380000");
        assertFalse(next.isEnabled());

        LoginInputCaptchaActivity captcha = toCaptcha(login);

        // The 11-digit phone 13800000000 is shown after the country code grouped 3-4-4, as 138
        // 0000 0000.
        assertEquals("+86 138 0000 0000", ((TextView) captcha.findViewById(R.id.tv_login_input_captcha_phone)).getText().toString());
        // Reaching the code screen sends no SMS by itself. Only the get button in the next test
        // does.
        assertTrue(app.backend.calls("smsLogin").isEmpty());
    }

    @Test
    public void theSmsCodeLogsTheMemberIn() {
        LoginInputPhoneActivity login = openLogin();
        LoginInputCaptchaActivity captcha = toCaptcha(login);
        View loginButton = captcha.findViewById(R.id.btn_login_input_captcha_login);
        assertFalse(loginButton.isEnabled());

        captcha.findViewById(R.id.btn_login_input_captcha_get).performClick();
        AppHarness.awaitToast("短信已发送至您的手机，请注意查收");
        ((EditText) captcha.findViewById(R.id.et_login_input_captcha)).setText(app.backend.smsCode(PHONE));
        assertTrue(loginButton.isEnabled());
        loginButton.performClick();

        // Both the code screen and the phone screen under it must close on success.
        assertLoggedInAndClosed(captcha, login);
    }

    @Test
    public void thePasswordLogsTheMemberIn() {
        LoginInputPhoneActivity login = openLogin();
        LoginInputCaptchaActivity captcha = toCaptcha(login);
        captcha.findViewById(R.id.tv_btn_login_input_captcha_password_login).performClick();
        LoginInputPasswordActivity password = app.follow(captcha, LoginInputPasswordActivity.class);

        ((EditText) password.findViewById(R.id.et_login_input_password)).setText("abc12345");
        password.findViewById(R.id.btn_login_input_password_login).performClick();

        // All three screens of this path close, including the phone screen under the code screen.
        assertLoggedInAndClosed(password, captcha, login);
    }

    @Test
    public void aPasswordNeeds8To16LettersAndDigits() {
        LoginInputPasswordActivity password = openPassword();
        EditText field = password.findViewById(R.id.et_login_input_password);
        View loginButton = password.findViewById(R.id.btn_login_input_password_login);

        // abc1234 has 7 characters, one short of 8. abcdefgh has 8 letters but no digit.
        // abcdefgh12345678x has 17 characters, one over 16. The length check gives the same toast
        // at both ends.
        field.setText("abc1234");
        loginButton.performClick();
        assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
        field.setText("abcdefgh");
        loginButton.performClick();
        assertEquals("密码必须包含数字与字母", ShadowToast.getTextOfLatestToast());
        field.setText("abcdefgh12345678x");
        loginButton.performClick();
        assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
        // None of the rejected passwords reached the backend, so the checks run before any
        // request.
        assertTrue(app.backend.calls("passwordLogin").isEmpty());
    }

    @Test
    public void weChatsAnswerForABoundAccountLogsTheMemberIn() {
        // Binds member 1 to the openId that the backend gives for code-1, following the wx_open_
        // plus code pattern checked at the end of the next test.
        app.backend.getMembers().get(1).addProperty("openId", "wx_open_code-1");
        LoginInputPhoneActivity login = openLogin();

        WXEntryActivity entry = answerWeChatAuth("code-1");

        assertLoggedInAndClosed(login, entry);
    }

    @Test
    public void anUnboundWeChatAccountIsOfferedRegistrationWithItsData() {
        LoginInputPhoneActivity login = openLogin();
        login.findViewById(R.id.btn_view_login_bottom_operate_we_chat_login).performClick();
        // No WeChat app is installed under Robolectric, so the button stops at a toast. The answer
        // is then fed to the entry screen directly.
        assertEquals("您当前未安装微信", ShadowToast.getTextOfLatestToast());

        answerWeChatAuth("code-2");

        // For an unbound account it is the login screen, not the entry screen, that starts
        // registration, so the test waits on the login screen.
        AppHarness.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisteredInputPhoneActivity register = app.follow(login, RegisteredInputPhoneActivity.class);
        // The WeChat data reaches registration as a parcelable extra whose openId comes from
        // code-2.
        WxInfoBean wx = register.getIntent().getParcelableExtra("parameter_wx_info_bean");
        assertEquals("wx_open_code-2", wx.getOpenId());
        // Registration is only offered, and the member stays logged out.
        assertFalse(LoginResultHelp.INSTANCE.isUserLogin());
    }

    /** WeChat's answer to the login screen's authorisation request, as its SDK hands it to the entry screen. */
    private static WXEntryActivity answerWeChatAuth(String code) {
        // Builds the entry screen fresh and hands its onResp an auth answer carrying the given
        // code and a fixed state. Callers await what follows, since the login result arrives
        // later.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "com.torlemex.app.user.auth/inputPhone";
        entry.onResp(resp);
        return entry;
    }
}
