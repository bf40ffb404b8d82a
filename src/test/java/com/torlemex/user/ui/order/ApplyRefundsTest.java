/*
 * Applies for refunds through the real screens. An order placed through the harness is paid with
 * the balance, its details are opened through the router, and the bottom centre button leads to
 * ApplyRefundsActivity. The tests fill in the amount, the reason and an optional photo, submit,
 * and then read what the fake backend stored or was sent. Amounts are typed in yuan and reach the
 * backend in fen.
 */
package com.torlemex.user.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.user.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A refund of a paid order is applied for from its details, with a photo as proof. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRefundsTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Pays an order with the balance and opens its refund from the order's details, as a member does. */
    private ApplyRefundsActivity openRefundOfAPaidOrder(String orderNo) {
        Orders.payWithBalance(app, orderNo);
        ARouter.getInstance().build("/user/activity/orderNormalDetails").withString("parameter_order_no", orderNo).navigation(app.host);
        OrderNormalDetailsActivity details = app.follow(app.host, OrderNormalDetailsActivity.class);
        // The bottom button is awaited because it appears only after the order's details have
        // loaded.
        AppHarness.await(() -> details.findViewById(R.id.btn_view_order_normal_details_bottom_operation_center) != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        details.findViewById(R.id.btn_view_order_normal_details_bottom_operation_center).performClick();
        return app.follow(details, ApplyRefundsActivity.class);
    }

    @Test
    public void aRefundWithAPhotoIsAppliedForWithinThePaidAmount() throws Exception {
        String orderNo = Orders.place();
        ApplyRefundsActivity refund = openRefundOfAPaidOrder(orderNo);

        EditText money = refund.findViewById(R.id.et_apply_refunds_money);
        // The amount field starts at the paid amount, which is also the highest amount allowed.
        assertEquals("198.00", money.getText().toString());
        // Validation runs in order. 200 exceeds 198.00 and is refused before the missing reason is
        // noticed; 150 then passes on to the reason check.
        money.setText("200");
        refund.findViewById(R.id.btn_apply_refunds_submit).performClick();
        AppHarness.awaitToast("退款金额不能超过198.00元");
        money.setText("150");
        refund.findViewById(R.id.btn_apply_refunds_submit).performClick();
        AppHarness.awaitToast("请输入退款原因");

        // The photo is sent to fileUpload with type photo before the refund is submitted, and its
        // file: address becomes the refund's picture.
        Orders.pickPhoto(refund, refund.findViewById(R.id.rv_apply_refunds_voucher));
        ((EditText) refund.findViewById(R.id.et_apply_refunds_reason)).setText("临时有事");
        refund.findViewById(R.id.btn_apply_refunds_submit).performClick();

        AppHarness.await(refund::isFinishing);
        JsonObject order = backend.OrderEndpoints.order(app.backend, orderNo);
        // After the refund is applied, the backend holds the order in state 9.
        assertEquals(9, order.get("state").getAsInt());
        JsonObject applied = order.getAsJsonArray("memberOrderWashGoods").get(0).getAsJsonObject()
                .getAsJsonArray("orderReverseResponse").get(0).getAsJsonObject();
        // 150 yuan reaches the backend as 15000 fen.
        assertEquals(15000, applied.get("reverseTotalFee").getAsInt());
        assertTrue(applied.get("picture").getAsString().startsWith("file:"));
        assertEquals("photo", app.backend.calls("fileUpload").get(0).get("type"));
    }

    @Test
    public void aRefundInYuanAndFenAsksForEveryFen() throws Exception {
        // No photo is picked here, so a refund can be applied for without a voucher.
        ApplyRefundsActivity refund = openRefundOfAPaidOrder(Orders.place());

        ((EditText) refund.findViewById(R.id.et_apply_refunds_money)).setText("19.99");
        ((EditText) refund.findViewById(R.id.et_apply_refunds_reason)).setText("临时有事");
        refund.findViewById(R.id.btn_apply_refunds_submit).performClick();

        AppHarness.await(refund::isFinishing);
        // 19.99 times 100 in double arithmetic is just under 1999, so a truncating conversion
        // would send 1998; the check requires every fen.
        assertEquals("1999", app.backend.calls("order/refund").get(0).get("refundFee"));
    }
}
