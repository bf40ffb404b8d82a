/*
 * Covers the pay-password screen for a member whom the backend already holds as identity-verified
 * before each test. Three paths run. A first password is set with the last six ID-card characters
 * and an SMS code. A remembered password is changed after one wrong try. A forgotten one is set
 * again after a too-short and a wrong ID entry. The helpers wait until a view is found and shown
 * before using it, so a step that appears only after a backend answer is not typed into early;
 * results are checked as the MD5 the backend stores.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import backend.BackendServer;
import backend.OrderEndpoints;
import backend.SettingEndpoints;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.setting.pay.PaySettingActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A verified member sets a pay password with their ID card and an SMS code, and changes it with the old one. */
@RunWith(RobolectricTestRunner.class)
public class PaySettingTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The ID-card step is checked against the last six characters of this number: "01234X"
        // passes, while "99999X" fails at the backend.
        SettingEndpoints.verifyIdentity(app.backend, 1, "李静", "11010119900101234X");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private PaySettingActivity openPaySetting() {
        return Settings.tap(app, Settings.open(app), "支付设置", PaySettingActivity.class);
    }

    /**
     * Polls until the view exists and is shown, then looks it up once more and returns it. The
     * lookup is repeated because the view may be missing when polling starts.
     */
    private static android.view.View shown(PaySettingActivity pay, int id) {
        AppHarness.await(() -> pay.findViewById(id) != null && pay.findViewById(id).isShown());
        return pay.findViewById(id);
    }

    private static void type(PaySettingActivity pay, int field, String text) {
        ((EditText) shown(pay, field)).setText(text);
    }

    private String storedPayPassword() {
        return app.backend.member(1).get("payPassword").getAsString();
    }

    @Test
    public void aPayPasswordIsSetWithTheIdCardAndAnSmsCode() {
        PaySettingActivity pay = openPaySetting();

        // Only the last six ID characters are typed. After the next tap the backend issues an SMS
        // code, which the test reads from the backend once it exists.
        type(pay, R.id.et_pay_verify_id_card, "01234X");
        pay.findViewById(R.id.btn_pay_verify_id_card_next).performClick();
        AppHarness.await(() -> app.backend.smsCode("13800000000") != null);
        type(pay, R.id.et_pay_verify_captcha, app.backend.smsCode("13800000000"));
        // No save button is clicked: typing the six-digit new password is enough for the screen to
        // submit, as the success toast awaited below shows.
        type(pay, R.id.et_pay_setting_new_pwd, "135790");

        AppHarness.awaitToast("支付密码设置成功");
        // The backend keeps the MD5 of the password and sets setPayPasswordState to 1. The screen
        // finishes itself after success.
        assertEquals(BackendServer.Companion.md5("135790"), storedPayPassword());
        assertEquals(1, app.backend.member(1).get("setPayPasswordState").getAsInt());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aRememberedPayPasswordIsChangedForANewOne() {
        // Seeds an existing pay password, 123456, for member 1, so the screen opens with the
        // remembered and not-remembered choices.
        OrderEndpoints.giveMoney(app.backend, 1, 0, 0, "123456");
        PaySettingActivity pay = openPaySetting();

        shown(pay, R.id.btn_pay_setting_exits_pwd_hint_remember).performClick();
        // A wrong old password must first produce the error toast. The retry with the right one is
        // then accepted and the new-password field appears.
        type(pay, R.id.et_pay_verify_old_pwd, "111111");
        AppHarness.awaitToast("支付密码错误");
        type(pay, R.id.et_pay_verify_old_pwd, "123456");
        type(pay, R.id.et_pay_setting_new_pwd, "654321");

        AppHarness.awaitToast("支付密码更新成功");
        assertEquals(BackendServer.Companion.md5("654321"), storedPayPassword());
        // Index 1 is the second payPasswordCheck call, the correct attempt. It carries the MD5 of
        // the old password, not the plain digits.
        assertEquals(BackendServer.Companion.md5("123456"), app.backend.calls("member/payPasswordCheck").get(1).get("payPassword"));
    }

    @Test
    public void aForgottenPayPasswordIsSetAgainWithTheIdCardsLastSix() {
        OrderEndpoints.giveMoney(app.backend, 1, 0, 0, "123456");
        PaySettingActivity pay = openPaySetting();
        shown(pay, R.id.btn_pay_setting_exits_pwd_hint_not_remember).performClick();

        // Four characters fail a local check, so the toast can be read at once. Six wrong
        // characters reach the backend and fail there, so that toast is awaited instead.
        type(pay, R.id.et_pay_verify_id_card, "1234");
        pay.findViewById(R.id.btn_pay_verify_id_card_next).performClick();
        assertEquals("请正确输入身份证号后6位", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_pay_verify_id_card, "99999X");
        pay.findViewById(R.id.btn_pay_verify_id_card_next).performClick();
        AppHarness.awaitToast("身份证号错误");
        type(pay, R.id.et_pay_verify_id_card, "01234X");
        pay.findViewById(R.id.btn_pay_verify_id_card_next).performClick();
        AppHarness.await(() -> app.backend.smsCode("13800000000") != null);
        type(pay, R.id.et_pay_verify_captcha, app.backend.smsCode("13800000000"));
        type(pay, R.id.et_pay_setting_new_pwd, "246800");

        AppHarness.awaitToast("支付密码设置成功");
        assertEquals(BackendServer.Companion.md5("246800"), storedPayPassword());
        // The forgotten path reaches the stored password without any call to
        // member/updatePayPassword.
        assertTrue(app.backend.calls("member/updatePayPassword").isEmpty());
    }
}
