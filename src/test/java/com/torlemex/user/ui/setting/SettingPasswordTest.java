/*
 * Exercises the login-password screen reached from the settings hub. It covers setting a first
 * password, changing one with the old password, the local input checks, and the forgotten-password
 * path through an SMS login. The save helper fills the three fields, clicks save and returns the
 * latest toast. Local validation messages can therefore be compared at once, while backend results
 * are awaited separately. Stored passwords are compared as the MD5 hashes the backend holds.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.BackendServer;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login password is set, reset with the old one, or, forgotten, set again after an SMS login. */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private SettingPasswordAct openPassword() {
        return Settings.tap(app, Settings.open(app), "密码设置", SettingPasswordAct.class);
    }

    /**
     * Returns the toast current right after the click. For a check that ends without the backend,
     * this is the validation message; a success toast comes later, so callers await it instead of
     * using this value.
     */
    private static String save(Activity screen, String old, String password, String verify) {
        ((EditText) screen.findViewById(R.id.et_setting_password_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_setting_password_new)).setText(password);
        ((EditText) screen.findViewById(R.id.et_setting_password_verify)).setText(verify);
        screen.findViewById(R.id.btn_setting_password_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String storedPassword() {
        return app.backend.member(1).get("password").getAsString();
    }

    @Test
    public void aMemberWithoutAPasswordSetsOne() {
        app.login();
        // Removing the backend password and reloading the profile makes the screen treat member 1
        // as having none, which is why the old-password field can be left empty below.
        app.backend.member(1).remove("password");
        Orders.loadProfile();
        // Settings.open is not used because it would log in and load the profile again; both
        // already ran after the password was removed.
        SettingUserActivity setting = app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
        SettingPasswordAct screen = Settings.tap(app, setting, "密码设置", SettingPasswordAct.class);

        save(screen, "", "pass1234", "pass1234");

        AppHarness.awaitToast("密码设置成功");
        assertEquals(BackendServer.Companion.md5("pass1234"), storedPassword());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOldPasswordIsChangedForANewOne() {
        SettingPasswordAct screen = openPassword();

        // The backend accepts "abc12345" as the seed member's current password. The resetPassword
        // call it receives carries the member's phone.
        save(screen, "abc12345", "new98765", "new98765");

        AppHarness.awaitToast("密码重置成功");
        assertEquals(BackendServer.Companion.md5("new98765"), storedPassword());
        assertEquals("13800000000", app.backend.calls("resetPassword").get(0).get("phone"));
    }

    @Test
    public void aNewPasswordNeedsTheOldOneEightToSixteenLettersAndDigitsAndTheSameConfirmation() {
        SettingPasswordAct screen = openPassword();

        // Each case breaks one rule: an empty old password, a confirmation with an extra
        // character, six characters where 8 to 16 are needed, and letters with no digit. None of
        // them reaches resetPassword.
        assertEquals("请输入旧密码", save(screen, "", "new98765", "new98765"));
        assertEquals("两次输入的密码不匹配", save(screen, "abc12345", "new98765", "new98765x"));
        assertEquals("密码长度为8-16位", save(screen, "abc12345", "new987", "new987"));
        assertEquals("密码必须包含数字与字母", save(screen, "abc12345", "newpassword", "newpassword"));
        assertTrue(app.backend.calls("resetPassword").isEmpty());
    }

    @Test
    public void aForgottenPasswordIsSetAgainAfterAnSmsLogin() {
        SettingPasswordAct screen = openPassword();
        screen.findViewById(R.id.btn_setting_password_forget).performClick();
        SettingForgetPasswordAct forget = app.follow(screen, SettingForgetPasswordAct.class);

        // Submitting without a code is stopped locally, so no smsLogin call is made.
        forget.findViewById(R.id.btn_setting_forget_password_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.calls("smsLogin").isEmpty());

        forget.findViewById(R.id.btn_setting_forget_password_captcha_get).performClick();
        AppHarness.await(() -> app.backend.smsCode("13800000000") != null);
        ((EditText) forget.findViewById(R.id.et_setting_forget_password_captcha)).setText(app.backend.smsCode("13800000000"));
        forget.findViewById(R.id.btn_setting_forget_password_submit).performClick();

        // An SMS login of type FIND_PASSWORD reopens the password screen with
        // parameter_is_setting_password set to true, so the new password can be set without the
        // old one.
        Intent again = AppHarness.nextStarted(forget);
        assertEquals(SettingPasswordAct.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra(SettingPasswordAct.parameter_is_setting_password, false));
        assertEquals("FIND_PASSWORD", app.backend.calls("smsLogin").get(0).get("type"));
    }
}
