/*
 * Robolectric tests of the wallet screen against the harness's in-memory backend. In setUp, member
 * 1 gets a wallet amount of 12345 in hundredths, which the screen shows as 123.45元. The top-up
 * tests check which toast blocks each incomplete attempt, what the recharge call carries, and that
 * no money arrives afterwards. The details test puts a flow row straight into the backend and
 * reads it back on the details screen.
 */
package com.torlemex.user.ui.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My wallet's balance and top-up (a pay method and an amount asked for; Alipay leaves it unpaid) and the wallet details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyWalletTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        backend.OrderEndpoints.giveMoney(app.backend, 1, 0, 12345, "123456");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * RecyclerView binds rows only after its data arrives and a layout pass runs, so
     * findViewHolderForAdapterPosition gives null until then. This helper waits for the row before
     * returning it.
     */
    private static RecyclerView.ViewHolder row(MyWalletUserActivity wallet, int list, int position) {
        RecyclerView rows = wallet.findViewById(list);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aTopUpNeedsAPayMethodAndAnAmountAndAlipayLeavesTheWalletAsItWas() {
        MyWalletUserActivity wallet = app.open(app.host, "/user/activity/myWallet", MyWalletUserActivity.class);
        // Waiting for the balance text shows that the wallet data has loaded before any click.
        AppHarness.await(() -> "123.45元".equals(((TextView) wallet.findViewById(R.id.tv_my_wallet_remaining_sum)).getText().toString()));

        // With no pay method chosen, the pay-method toast comes first. After row 0 is chosen, the
        // same click gives the amount toast, so the pay method is checked before the amount.
        wallet.findViewById(R.id.btn_my_wallet_top_up).performClick();
        AppHarness.awaitToast("请选择支付方式");
        row(wallet, R.id.rv_my_wallet_choose_pay, 0).itemView.performClick();
        wallet.findViewById(R.id.btn_my_wallet_top_up).performClick();
        AppHarness.awaitToast("请输入充值金额");

        // Amount row 1 is expected to send an orderFee of 50000 and a discountFee of 8000, both in
        // hundredths (500.00 and 80.00), with payMethod "1" from pay row 0. The values are strings
        // because calls holds form fields.
        row(wallet, R.id.rv_my_wallet_top_up, 1).itemView.performClick();
        wallet.findViewById(R.id.btn_my_wallet_top_up).performClick();
        // The recharge request is sent off the test thread, so the test waits for it to be
        // recorded.
        AppHarness.await(() -> !app.backend.calls("wallet/recharge").isEmpty());
        Map<String, String> recharge = app.backend.calls("wallet/recharge").get(0);
        assertEquals("50000", recharge.get("orderFee"));
        assertEquals("8000", recharge.get("discountFee"));
        assertEquals("1", recharge.get("payMethod"));
        // The recharge is recorded but never paid, so the wallet amount stays at the 12345 that
        // setUp gave.
        assertEquals(12345, app.backend.member(1).get("walletAmount").getAsInt());
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() {
        MyWalletUserActivity wallet = app.open(app.host, "/user/activity/myWallet", MyWalletUserActivity.class);
        row(wallet, R.id.rv_my_wallet_choose_pay, 0).itemView.performClick();
        ((TextView) wallet.findViewById(R.id.et_my_wallet_top_up)).setText(".");
        wallet.findViewById(R.id.btn_my_wallet_top_up).performClick();
        AppHarness.awaitToast("请输入充值金额");
        assertEquals(0, app.backend.calls("wallet/recharge").size());
    }

    @Test
    public void theWalletDetailsListTheWalletsFlows() {
        JsonObject flow = new JsonObject();
        flow.addProperty("memberId", 1);
        flow.addProperty("purse", "wallet");
        flow.addProperty("cashType", 2);
        flow.addProperty("orderFee", 12345);
        flow.addProperty("balance", 12345);
        flow.addProperty("remark", "充值");
        // createTime is stored in seconds, not milliseconds.
        flow.addProperty("createTime", System.currentTimeMillis() / 1000);
        // The row belongs to member 1's wallet with an orderFee of 12345, so the details screen
        // should show it as +123.45.
        app.backend.table("flows").add(flow);

        MyWalletUserActivity wallet = app.open(app.host, "/user/activity/myWallet", MyWalletUserActivity.class);
        // The toolbar's right button opens the wallet details.
        wallet.findViewById(R.id.btn_common_toolbar_right).performClick();
        WalletDetailActivity details = app.follow(wallet, WalletDetailActivity.class);
        RecyclerView rows = details.findViewById(R.id.rv_wallet_detail);
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView money = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_list_item_wallet_detail_money);
        assertEquals("+123.45", money.getText().toString());
    }
}
