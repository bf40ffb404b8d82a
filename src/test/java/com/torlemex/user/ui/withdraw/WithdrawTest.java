/*
 * Robolectric tests of withdrawing from the balance. setUp gives member 1 a balance of 300000 in
 * hundredths (3000.00) and the pay password 123456, and adds a bank card. One test makes a full
 * withdrawal through the screens and then reads the balance details. Another checks the amount
 * hints and a wrong password. A third calls WithdrawPresenter directly through a fake view to hit
 * each check in turn. openWithdraw, hint, confirmWithPassword and dialog hold the steps that the
 * screen tests share.
 */
package com.torlemex.user.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;
import com.torlemex.user.bank.BankCardTest;
import com.torlemex.user.ui.wallet.MyBalanceActivity;
import com.torlemex.user.ui.withdraw.mvp.contract.WithdrawContact;
import com.torlemex.user.ui.withdraw.mvp.presenter.WithdrawPresenter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The balance a test gave is withdrawn to a bank card with the pay password and shows in the balance details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WithdrawTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        backend.OrderEndpoints.giveMoney(app.backend, 1, 300000, 0, "123456");
        BankCardTest.addCard(app);
        Orders.loadProfile();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The withdraw screen is usable only once both the card chooser is shown and the balance is
     * filled in, so the helper waits for both.
     */
    private WithdrawActivity openWithdraw(MyBalanceActivity balance) {
        balance.findViewById(R.id.btn_my_balance_info_withdraw).performClick();
        WithdrawActivity withdraw = app.follow(balance, WithdrawActivity.class);
        AppHarness.await(() -> withdraw.findViewById(R.id.btn_withdraw_bank_card_choose).isShown()
                && "可用余额 ¥3000.00元".equals(((TextView) withdraw.findViewById(R.id.tv_withdraw_user_info_balance)).getText().toString()));
        return withdraw;
    }

    /**
     * The hint is read right after setText, so the test relies on the screen updating the hint as
     * the text changes.
     */
    private static String hint(WithdrawActivity withdraw, String yuan) {
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText(yuan);
        return ((TextView) withdraw.findViewById(R.id.tv_withdraw_hint)).getText().toString();
    }

    /**
     * The password dialog appears later, so the helper waits until it has a view. No confirm
     * button is pressed afterwards: the toasts that follow show that filling the six-digit field
     * sends the withdrawal.
     */
    private static void confirmWithPassword(WithdrawActivity withdraw) {
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        AppHarness.await(() -> dialog(withdraw) != null && dialog(withdraw).getView() != null);
        ((EditText) dialog(withdraw).requireView().findViewById(R.id.et_input_pay_password)).setText("123456");
    }

    /**
     * Gives the activity's first DialogFragment, or null before one is added; the waits call it
     * again until it appears.
     */
    private static DialogFragment dialog(WithdrawActivity withdraw) {
        for (Fragment fragment : withdraw.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) return (DialogFragment) fragment;
        }
        return null;
    }

    @Test
    public void partOfTheBalanceIsWithdrawnAndShownInTheBalanceDetails() {
        MyBalanceActivity balance = app.open(app.host, "/user/activity/myBalance", MyBalanceActivity.class);
        AppHarness.await(() -> "3000.00".equals(((TextView) balance.findViewById(R.id.tv_my_balance_info_my_remaining_sum_money)).getText().toString()));
        WithdrawActivity withdraw = openWithdraw(balance);
        assertEquals("招商银行(尾号5678)", ((TextView) withdraw.findViewById(R.id.tv_withdraw_bank_card)).getText().toString());

        // For 100 yuan the fee shown is 1.00元, one percent.
        assertEquals("手续费1.00元", hint(withdraw, "100"));
        confirmWithPassword(withdraw);
        AppHarness.awaitToast("提现成功");
        assertTrue(withdraw.isFinishing());
        // The balance falls by exactly the amount, 10000 hundredths, so the fee is not taken from
        // the balance: 300000 - 10000 = 290000, shown later as 2900.00.
        assertEquals(300000 - 10000, app.backend.member(1).get("balanceAmount").getAsInt());
        // The request carries the full card number, while the screen shows only its last four
        // digits.
        assertEquals("6225880012345678", app.backend.calls("order/withdraw").get(0).get("cardNo"));

        // The balance screen reloads after the withdraw screen finishes. The wait is for row 0 and
        // its money view to be bound.
        RecyclerView details = balance.findViewById(R.id.rv_my_balance);
        AppHarness.await(() -> details.findViewHolderForAdapterPosition(0) != null
                && details.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_my_balance_money) != null);
        assertEquals("2900.00", ((TextView) balance.findViewById(R.id.tv_my_balance_info_my_remaining_sum_money)).getText().toString());
        TextView money = details.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_my_balance_money);
        assertEquals("-100.00", money.getText().toString());
    }

    @Test
    public void theScreenRefusesLessThanTenOrMoreThanTwoThousandYuanAndAWrongPassword() {
        WithdrawActivity withdraw = openWithdraw(app.open(app.host, "/user/activity/myBalance", MyBalanceActivity.class));
        // 5 yuan is under the minimum and 2010 over the maximum; each gives its own hint and
        // disables the button.
        assertEquals("最低提现金额为10元", hint(withdraw, "5"));
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
        assertEquals("单笔提现金额上限为2000元", hint(withdraw, "2010"));
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());

        // The stored pay password becomes the MD5 hex of another password, so the dialog's 123456
        // now fails. The balance must stay at 300000.
        app.backend.member(1).addProperty("payPassword", backend.BackendServer.Companion.md5("654321"));
        // 20 yuan is a valid amount, so the button is enabled again.
        hint(withdraw, "20");
        confirmWithPassword(withdraw);
        AppHarness.awaitToast("支付密码错误");
        assertEquals(300000, app.backend.member(1).get("balanceAmount").getAsInt());
    }

    @Test
    public void aWithdrawalIsAPositiveMultipleOfTenYuanUpToTwoThousandToACardWithTheSixDigitPassword() {
        // The fake view reads from these arrays, so each loop pass can change the amount, and
        // later the card and password, without a screen. Amounts are in hundredths, and the broker
        // fee is one percent of the amount.
        List<String> errors = new ArrayList<>();
        int[] fee = {0};
        String[] cardAndPassword = {"", "123456"};
        WithdrawPresenter presenter = new WithdrawPresenter();
        presenter.attachView(new WithdrawContact.View() {
            @Override public int getOrderFee() { return fee[0]; }
            @Override public int getBrokerFee() { return fee[0] / 100; }
            @Override public String getBankName() { return "招商银行"; }
            @Override public String getCardNo() { return cardAndPassword[0]; }
            @Override public String getRealName() { return "张三"; }
            @Override public String getPayPassword() { return cardAndPassword[1]; }
            @Override public void onWithdrawSuccess() { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { errors.add(error); }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });
        // Each amount trips one check, in the order of the expected errors: -1000 counts as no
        // amount, 500 (5 yuan) is under 10, 210000 (2100) is over 2000, and 1500 (15) is not a
        // multiple of 10. 1000 (10 yuan) passes every amount check and fails only because no card
        // is chosen.
        for (int orderFee : new int[] {-1000, 500, 210000, 1500, 1000}) {
            fee[0] = orderFee;
            presenter.httpWithdraw();
        }
        cardAndPassword[0] = "6225880012345678";
        // A five-digit password is refused as if none had been entered.
        cardAndPassword[1] = "12345";
        presenter.httpWithdraw();

        assertEquals(List.of("请输入提现金额", "提现金额必须大于10元", "单笔提现最多可提现2000元",
                "提现金额为10元的倍数，零头不可提现", "请选择到账银行卡", "请输入支付密码"), errors);
        // Every attempt stopped in the presenter, so no withdraw request was ever sent.
        assertTrue(app.backend.calls("order/withdraw").isEmpty());
    }
}
