/*
 * Tests the order pay screen against the harness backend. A balance payment with the right
 * password marks the order paid and charges the member, while Alipay and WeChat only send a pay
 * request. Wallet and balance first offer identity setup, then pay-password setup. The presenter
 * checks its inputs before calling the backend. Each test logs in and places a fresh order.
 * payWith opens the screen as an ARouter route, picks a pay row, taps pay and returns once a
 * dialog is up or a pay request was sent; tests then read the backend's recorded calls and the
 * order's state.
 */
package com.torlemex.common.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.common.R;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.baselib.api.OrderWxPayBean;
import com.torlemex.baselib.mvp.HttpResult;
import com.torlemex.common.ui.pay.mvp.contract.ConfirmOrderPayContract;
import com.torlemex.common.ui.pay.mvp.presenter.ConfirmOrderPayPresenter;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** An order is paid from the pay screen; wallet and balance need an identity and a pay password, Alipay and WeChat leave it unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfirmOrderPayTest {

    private AppHarness app;
    private String orderNo;
    /**
     * Holds the controller of the last screen payWith built, so a test can drive that screen's
     * lifecycle afterwards.
     */
    private ActivityController<ConfirmOrderPayActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        orderNo = Orders.place();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens the pay screen for the order as the confirm-order screen does, and taps pay with the pay type of row [row]. */
    private ConfirmOrderPayActivity payWith(int row) {
        // The pack number is read from the backend's order record; 19800 is the amount the balance
        // test later subtracts.
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
                .withString("parameter_order_no", orderNo)
                .withString("parameter_pack_no", backend.OrderEndpoints.order(app.backend, orderNo).get("packNo").getAsString())
                .withString("parameter_payee", "李静")
                .withLong("parameter_order_create_time", System.currentTimeMillis())
                .withInt("parameter_order_pay_money", 19800)
                .withString("parameter_order_type", "NORMAL")
                .navigation(app.host);
        // ARouter's start is only recorded on the host's shadow, so the activity is built from
        // that recorded intent and set up through resume.
        screen = Robolectric.buildActivity(ConfirmOrderPayActivity.class, shadowOf(app.host).getNextStartedActivity()).setup();
        ConfirmOrderPayActivity pay = screen.get();
        // Waits until the screen has asked for the wallet before a row is chosen.
        AppHarness.await(() -> !app.backend.calls("wallet/get").isEmpty());
        RecyclerView rows = pay.findViewById(R.id.rv_confirm_order_pay);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pay.findViewById(R.id.btn_confirm_order_pay_confirm_pay).performClick();
        // The wait ends on either a dialog (password or setup offer) or a sent pay request; rows 0
        // and 1 end on the first, rows 2 and 3 on the second.
        AppHarness.await(() -> shown(pay) != null || !app.backend.calls("v2/order/pay").isEmpty());
        return pay;
    }

    /**
     * Returns the first DialogFragment among the screen's fragments, or null when none is
     * attached.
     */
    private static DialogFragment shown(ConfirmOrderPayActivity pay) {
        for (Fragment fragment : pay.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) return (DialogFragment) fragment;
        }
        return null;
    }

    /**
     * Reads the order's state from the backend; the tests expect 1 after a balance payment and 0
     * after Alipay or WeChat.
     */
    private int state() {
        return backend.OrderEndpoints.order(app.backend, orderNo).get("state").getAsInt();
    }

    @Test
    public void theBalanceATestGaveThePaysTheOrder() {
        // Gives member 1 the 50000 used in the balance check and the password 123456 typed below,
        // then reloads the profile.
        backend.OrderEndpoints.giveMoney(app.backend, 1, 50000, 0, "123456");
        Orders.loadProfile();

        ConfirmOrderPayActivity pay = payWith(1);
        ((EditText) shown(pay).requireView().findViewById(R.id.et_input_pay_password)).setText("123456");

        // Typing six digits into the password field is all the test does before it expects the
        // result screen to be started.
        Intent result = AppHarness.nextStarted(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(true, result.getBooleanExtra("parameter_pay_type", false));
        assertEquals(1, state());
        // 50000 - 19800 = 30200 must remain.
        assertEquals(50000 - 19800, app.backend.member(1).get("balanceAmount").getAsInt());
    }

    @Test
    public void aTurnedScreenAsksForThePasswordAgainAndPays() {
        backend.OrderEndpoints.giveMoney(app.backend, 1, 50000, 0, "123456");
        Orders.loadProfile();
        ConfirmOrderPayActivity before = payWith(1);

        // a turn of the screen: its state saved, then the screen destroyed and made anew from that state
        Bundle state = new Bundle();
        // Pause, stop, save and destroy run in the order a configuration change uses, so the saved
        // Bundle is what the new screen receives.
        screen.pause().stop().saveInstanceState(state).destroy();
        // The new instance gets the old intent and the saved state; the row is chosen again and
        // the password dialog is expected anew.
        ConfirmOrderPayActivity pay = Robolectric.buildActivity(ConfirmOrderPayActivity.class, before.getIntent()).setup(state).get();
        RecyclerView rows = pay.findViewById(R.id.rv_confirm_order_pay);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pay.findViewById(R.id.btn_confirm_order_pay_confirm_pay).performClick();
        AppHarness.await(() -> shown(pay) != null && shown(pay).getView() != null);
        ((EditText) shown(pay).requireView().findViewById(R.id.et_input_pay_password)).setText("123456");

        AppHarness.await(() -> state() == 1);
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        // Row 2 yields a result screen with a false pay flag; row 3 shows the toast that WeChat is
        // not installed.
        ConfirmOrderPayActivity pay = payWith(2);
        Intent result = AppHarness.nextStarted(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(false, result.getBooleanExtra("parameter_pay_type", true));

        payWith(3);
        AppHarness.awaitToast("您当前未安装微信");
        // Index 1 is the second pay request, the one from row 3; its payType is recorded as the
        // string 2.
        assertEquals("2", app.backend.calls("v2/order/pay").get(1).get("payType"));
        assertEquals(0, state());
    }

    /** The dialog that the pay screen shows: its text, after its right button has opened the screen it offers. */
    private static String offer(ConfirmOrderPayActivity pay, Class<?> screen) {
        DialogFragment dialog = shown(pay);
        dialog.requireView().findViewById(R.id.btn_dialog_common_right).performClick();
        assertEquals(screen.getName(), AppHarness.nextStarted(pay).getComponent().getClassName());
        return ((TextView) dialog.requireView().findViewById(R.id.tv_dialog_common_content)).getText().toString();
    }

    @Test
    public void walletAndBalanceAskForAVerifiedIdentityThenAPayPassword() {
        Orders.loadProfile();
        // Without a verified identity, row 0 offers identity verification and opens UserDataAct.
        assertEquals("为保证您的账户资金安全，我们需对您的身份信息进行实名认证", offer(payWith(0), com.torlemex.user.ui.setting.UserDataAct.class));

        // Marking identity verified and reloading the profile moves the offer on to pay-password
        // setup for row 1.
        app.backend.member(1).addProperty("identifyState", 1);
        Orders.loadProfile();
        assertEquals("为保证您的账户资金安全，请设置支付密码", offer(payWith(1), com.torlemex.user.ui.setting.pay.PaySettingActivity.class));
        assertTrue(app.backend.calls("v2/order/pay").isEmpty());
    }

    @Test
    public void aPaymentNeedsAnOrderNumberAndASixDigitPassword() {
        List<String> errors = new ArrayList<>();
        // An array lets the anonymous View read numbers that change between the two calls.
        String[] numbers = {"", ""};
        ConfirmOrderPayPresenter presenter = new ConfirmOrderPayPresenter();
        presenter.attachView(new ConfirmOrderPayContract.View() {
            @Override public String getPackNo() { return numbers[0]; }
            @Override public String getLastSubOrderNo() { return numbers[1]; }
            // Pay type 4 with a five-digit password, so the second call fails on the password
            // rule.
            @Override public int getPayType() { return 4; }
            @Override public String getPayPassword() { return "12345"; }
            @Override public int getLastSubOrderPayType() { return -1; }
            @Override public void onOrderPaySuccess(HttpResult<Object> result) { }
            @Override public void onOrderWeChatPaySuccess(OrderWxPayBean data) { }
            @Override public void onOrderAliPaySuccess(String data) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { errors.add(error); }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });

        // The first call has both numbers empty and gives the first error; with pack number P1
        // set, the five-digit password gives the second.
        presenter.httpPayOrder();
        numbers[0] = "P1";
        presenter.httpPayOrder();

        assertEquals(List.of("主订单与子订单号必须存在一个", "请输入支付密码"), errors);
        // Neither failed check may reach the backend.
        assertTrue(app.backend.calls("v2/order/pay").isEmpty());
    }
}
